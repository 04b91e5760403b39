/*
 * Drives the user pages and a user's permission list as the administrator, each test in a newly
 * made group. testUsers covers duplicate login names, editing while keeping the stored password,
 * paging two rows at a time, and deleting. testCustomerUserWithTypedId covers the customer page,
 * where the id is typed in and checked for uniqueness. testUserPermissions builds a role with one
 * permission through the API. It grants the role from the root group to the new group and then to
 * the user, and expects the permission on the user's list only after both grants.
 */
package com.pelletia.rbac;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelletia.Browser;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.base.BaseGroup;

import junit.framework.TestCase;

/**
 * Users of a group (paged list, create, edit, delete, the customer's page with a typed id) and a user's
 * permissions, through the running program's pages.
 */
public class UserIT extends TestCase {

	/** Posts the user page: operFlag is the customer's page's only, md5Password keeps the stored password. */
	private static String save(Browser browser, String path, String operFlag, String group, String id, String md5Password,
			String loginName, String name, String phone) throws Exception {
		// Every field of the form is posted. user.password is always empty and the email is fixed,
		// so only the arguments vary between calls.
		return browser.post(path, "operFlag", operFlag, "groupId", group, "user.groupId", group, "user.id", id,
				"user.md5Password", md5Password, "user.loginName", loginName, "user.password", "", "user.name", name,
				"user.type", "normal", "user.valid", "true", "user.phone", phone, "user.email", "x@example.org");
	}

	private static String loginNames(String page) {
		List names = new ArrayList();
		// Collects the text of each loginName cell in page order. List.toString then gives a form
		// such as [a, b], which the tests compare against a string built the same way.
		for (Matcher m = Pattern.compile("class=\"loginName\">([^<]*)<").matcher(page); m.find();) {
			names.add(m.group(1));
		}
		return names.toString();
	}

	public void testUsers() throws Exception {
		Browser browser = OrganisationIT.admin();
		String group = OrganisationIT.createGroup(browser, OrganisationIT.ROOT, OrganisationIT.unique("staff"));
		String a = OrganisationIT.unique("a");
		String id = OrganisationIT.createUser(browser, group, a, "pw");
		String b = OrganisationIT.unique("b");
		OrganisationIT.createUser(browser, group, b, "pw");
		String c = OrganisationIT.unique("c");
		String last = OrganisationIT.createUser(browser, group, c, "pw");
		// A new user (empty id) with a login name already in use must be refused.
		assertTrue(save(browser, "/rbac/userPersistent.do", "", group, "", "", a, "again", "").contains("This login name is already taken."));
		String page = browser.get("/rbac/userDetail.do?userId=" + id);
		// The stored password hash is read back from the detail form and posted again, which keeps
		// the password unchanged on save.
		String md5Password = OrganisationIT.find(page, "name=\"user.md5Password\" value=\"(\\w+)\"");
		page = save(browser, "/rbac/userPersistent.do", "", group, id, md5Password, a, "Anna", "555");
		assertTrue(page, page.contains("The user has been saved."));
		page = browser.get("/rbac/userDetail.do?userId=" + id);
		assertTrue(page, page.contains("name=\"user.name\" value=\"Anna\"") && page.contains("name=\"user.phone\" value=\"555\""));
		// An empty password keeps the stored one.
		assertTrue(LoginIT.login(new Browser(), "/rbac/login.do", a, "pw").matches("(?s).*<span id=\"userName\">Anna\\s*</span>.*"));

		// Three users, two rows a page: the first page holds a and b, offers the DOWN action and
		// reports three records in all.
		page = browser.post("/rbac/userList.do", "groupId", group, "pageCondition.rows", "2");
		assertEquals("[" + a + ", " + b + "]", loginNames(page));
		assertTrue(page, page.contains("processAction(\"DOWN\")") && page.contains("共3条记录"));
		// The page's lastId becomes startId for the DOWN request, whose page holds only c and
		// offers UP back.
		String lastId = OrganisationIT.find(page, "name=\"lastId\" value=\"(\\d+)\"");
		page = browser.post("/rbac/userList.do", "groupId", group, "pageCondition.rows", "2", "pageCondition.order", "DOWN",
				"pageCondition.startId", lastId);
		assertEquals("[" + c + "]", loginNames(page));
		assertTrue(page, page.contains("第2页") && page.contains("processAction(\"UP\")"));

		// Deleting an unknown id is refused. Deleting c returns the list with a and b still in it.
		page = browser.get("/rbac/userDelete.do?groupId=" + group + "&deleteUserId=nosuch");
		assertTrue(page, page.contains("The request could not be processed."));
		page = browser.get("/rbac/userDelete.do?groupId=" + group + "&deleteUserId=" + last);
		assertTrue(page, page.contains("The user has been deleted."));
		assertEquals("[" + a + ", " + b + "]", loginNames(page));
	}

	public void testCustomerUserWithTypedId() throws Exception {
		Browser browser = OrganisationIT.admin();
		String group = OrganisationIT.createGroup(browser, OrganisationIT.ROOT, OrganisationIT.unique("typed"));
		// The customer detail page opens in add mode.
		assertTrue(browser.get("/fxyj/userDetail.do?groupId=" + group).contains("name=\"operFlag\" value=\"add\""));
		// An empty id is refused with the same message as a taken id, and so is the admin user's
		// id on the next post.
		String page = save(browser, "/fxyj/userPersistent.do", "add", group, "", "", OrganisationIT.unique("t"), "T", "");
		assertTrue(page, page.contains("This user id is already taken."));
		page = save(browser, "/fxyj/userPersistent.do", "add", group, "0000000000000001", "", OrganisationIT.unique("t"), "T", "");
		assertTrue(page, page.contains("This user id is already taken."));
		String loginName = OrganisationIT.unique("t");
		page = save(browser, "/fxyj/userPersistent.do", "add", group, OrganisationIT.unique("id"), "", loginName, "T", "7");
		// After a successful add, the form switches to update mode for the saved user.
		assertTrue(page, page.contains("The user has been saved.") && page.contains("name=\"operFlag\" value=\"update\""));
		assertTrue(browser.get("/rbac/userList.do?groupId=" + group).contains(">" + loginName + "<"));
	}

	public void testUserPermissions() throws Exception {
		// A role of the root group holding one permission: the role and permission pages are another job's.
		String permissionName = OrganisationIT.unique("view orders ");
		Group root = BaseGroup.getRootGroup();
		// The role, resource and permission are made through the API in the root group. The
		// permission is a valid password-login permission on /orders/list.do, and the role holds
		// it.
		Role role = root.createRole(OrganisationIT.unique("clerk"));
		role.save();
		Resource resource = root.createRootResource(OrganisationIT.unique("orders"));
		resource.save();
		Permission permission = resource.createPermission(permissionName);
		permission.setURL("/orders/list.do");
		permission.setAuthenticateType(Permission.AUTHENTICATE_TYPE_PASSWORD);
		permission.setValid(true);
		permission.save();
		role.grant(permission);
		BaseResourceContainer.releaseAllResource();

		Browser browser = OrganisationIT.admin();
		String group = OrganisationIT.createGroup(browser, OrganisationIT.ROOT, OrganisationIT.unique("perm"));
		String user = OrganisationIT.createUser(browser, group, OrganisationIT.unique("p"), "pw");
		// Before any grant, the new user's list must not show the permission.
		assertFalse(browser.get("/rbac/userPermissionList.do?userId=" + user).contains(permissionName));
		// The root group first grants the role to the new group; only then can the group grant it
		// to its user.
		browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", OrganisationIT.ROOT, "grantedGroupId", group,
				"grantRoles", role.getId());
		// A role granted to a group is referred to as groupId.roleId when it is passed on to a
		// user.
		browser.post("/rbac/groupUserRolePersistent.do", "grantGroupId", group, "grantedGroupId", group, "grantedUserId", user,
				"grantRoles", group + "." + role.getId());
		String page = browser.get("/rbac/userPermissionList.do?userId=" + user);
		assertTrue(page, page.contains("class=\"permission\">" + permissionName + "<"));
		// The list narrowed to the granting group still shows the permission, and an unknown user
		// id gives the error page.
		assertTrue(browser.get("/rbac/userPermissionList.do?userId=" + user + "&grantedGroupId=" + group).contains(permissionName));
		assertTrue(browser.get("/rbac/userPermissionList.do?userId=nosuch").contains("The request could not be processed."));
	}
}
