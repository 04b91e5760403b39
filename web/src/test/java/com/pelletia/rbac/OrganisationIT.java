/*
 * Drives the organisation pages of the running program as the administrator, on groups and users
 * that each test makes with fresh names. admin logs a Browser in; createGroup and createUser post
 * the save forms and pull the new id from the reply with find; checked reads which role ids a
 * grant page ticks. The grant and move tests grant a role to a group before granting it to that
 * group's users. waitForGroups polls the AJAX services until group changes show.
 */
package com.pelletia.rbac;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelletia.Browser;
import com.pelletia.commons.CommonsTagsIT;

import junit.framework.TestCase;

/**
 * Role and style change, groups, grants and moving users, through the running program's pages, on groups and
 * users made through these pages.
 */
public class OrganisationIT extends TestCase {

	/**
	 * Id of the root group, the parent of every group these tests make.
	 */
	static final String ROOT = "000000000000";

	/**
	 * Role id that the grant pages offer and the change-role page lists as administrator.
	 */
	static final String ADMINISTRATOR = "0000000000000001";

	/**
	 * Role id a user holds in its group alongside any role granted, as the last grant test
	 * expects.
	 */
	static final String MEMBERSHIP = "0000000000000000";

	static String unique(String name) {
		// Appends the nanosecond clock modulo one billion, up to nine digits, so names are fresh
		// on each run.
		return name + System.nanoTime() % 1000000000L;
	}

	/**
	 * The login reply is not checked here.
	 */
	static Browser admin() throws Exception {
		Browser browser = new Browser();
		LoginIT.login(browser, "/rbac/login.do", "admin", "admin");
		return browser;
	}

	static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		// A missing match fails the test with the whole page as the message; otherwise the first
		// capture group is returned.
		assertTrue(page, m.find());
		return m.group(1);
	}

	/**
	 * An empty group.id makes the post create a group, and the new id is read from the groupId
	 * element of the saved page.
	 */
	static String createGroup(Browser browser, String parentId, String name) throws Exception {
		String page = browser.post("/rbac/groupPersistent.do", "group.id", "", "group.parentId", parentId, "group.code", name,
				"group.name", name, "group.type", "normal", "group.valid", "true");
		assertTrue(page, page.contains("The group has been saved."));
		return find(page, "id=\"groupId\">(\\d+)<");
	}

	/**
	 * Same pattern as createGroup: a blank user.id creates a user, and the userId element of the
	 * saved page gives the id.
	 */
	static String createUser(Browser browser, String groupId, String loginName, String password) throws Exception {
		String page = browser.post("/rbac/userPersistent.do", "groupId", groupId, "user.groupId", groupId, "user.id", "",
				"user.loginName", loginName, "user.password", password, "user.name", loginName, "user.type", "normal",
				"user.valid", "true", "user.phone", "1", "user.email", "");
		assertTrue(page, page.contains("The user has been saved."));
		return find(page, "id=\"userId\">(\\d+)<");
	}

	/** The role ids a grant page shows checked. */
	static String checked(String page) {
		StringBuffer ids = new StringBuffer();
		// Either attribute order is matched, and only one of the two groups captures per match,
		// hence the null check below.
		Matcher m = Pattern.compile("checked=\"checked\"\\s*value=\"([\\d.]+)\"|value=\"([\\d.]+)\" checked=\"checked\"").matcher(page);
		while (m.find()) {
			ids.append(m.group(1) != null ? m.group(1) : m.group(2)).append(' ');
		}
		// Ids come joined by single spaces, such as "a b"; when none is checked the result is
		// empty.
		return ids.toString().trim();
	}

	public void testChangeRoleIsRefusedWithoutSingleRoleLogin() throws Exception {
		Browser browser = admin();
		assertTrue(browser.get("/rbac/changeRole.jsp").contains("administrator"));
		String page = browser.post("/rbac/changeLoginRole.do", "roleId", ADMINISTRATOR);
		// The refusal page names the setting that blocks the change.
		assertTrue(page, page.contains("Login failed") && page.contains("singleRoleLogin = false"));
	}

	public void testChangeStyle() throws Exception {
		Browser admin = admin();
		String loginName = unique("style");
		createUser(admin, createGroup(admin, ROOT, unique("styles")), loginName, "pw");
		Browser browser = new Browser();
		LoginIT.login(browser, "/rbac/login.do", loginName, "pw");
		String page = browser.get("/rbac/styleList.do");
		assertTrue(page, page.contains("id=\"currentStyle\">default<") && page.contains("value=\"organisation\""));
		// A style name too long to store is refused and not kept.
		page = browser.post("/rbac/changeStyle.do", "currentStyleName", "x".repeat(600));
		assertTrue(page, page.contains("The request could not be processed.") && page.contains("id=\"currentStyle\">default<"));
		assertTrue(browser.post("/rbac/changeStyle.do", "currentStyleName", "organisation").contains("<h2>Groups</h2>"));
		// A fresh login also lands on the organisation style, so the choice outlives the session.
		assertTrue(LoginIT.login(new Browser(), "/rbac/login.do", loginName, "pw").contains("<h2>Groups</h2>"));
		assertTrue(browser.get("/rbac/styleList.do").contains("id=\"currentStyle\">organisation<"));
		// A style the theme does not know falls back to the default style's desktop.
		assertTrue(browser.post("/rbac/changeStyle.do", "currentStyleName", "nosuch").contains("<span id=\"userName\">"));
	}

	public void testBrowseAndPickGroups() throws Exception {
		Browser browser = admin();
		String parentName = unique("parent");
		String parent = createGroup(browser, ROOT, parentName);
		String child = createGroup(browser, parent, unique("child"));
		createUser(browser, parent, unique("member"), "pw");
		String page = browser.get("/rbac/groupList.do?groupId=" + parent);
		assertTrue(page, page.contains(">root</a>") && page.contains(">" + parentName + "</a>"));
		assertTrue(page, page.contains("/rbac/groupList.do?groupId=" + child));
		// The picker shows the level of the given group: its parent's children.
		page = browser.get("/rbac/groupSelect.do?groupId=" + child);
		assertTrue(page, page.contains("pick('" + child + "'") && page.contains(">" + parentName + "</a>"));
		page = browser.get("/rbac/groupUser.do?groupId=" + parent);
		// The reply lists the child group right after the id, and it also holds a user element.
		assertTrue(page, page.startsWith("<groupuser><id>" + parent + "</id><group groupId='" + child + "'"));
		assertTrue(page, page.contains("<user userId='"));
		// With operFlag=init the reply holds only the requested group itself.
		assertEquals("<groupuser><id>" + parent + "</id><group groupId='" + parent + "' groupName='" + parentName
				+ "'></group></groupuser>", browser.get("/rbac/groupUser.do?operFlag=init&groupId=" + parent));
		// An unknown id returns a fixed text message instead of XML.
		assertEquals("获取下级组或用户列表失败", browser.get("/rbac/groupUser.do?groupId=nosuch"));
	}

	public void testCreateEditDeleteGroup() throws Exception {
		Browser browser = admin();
		String id = createGroup(browser, ROOT, unique("edit"));
		String page = browser.post("/rbac/groupPersistent.do", "group.id", id, "group.parentId", ROOT, "group.code", "c2",
				"group.name", "人事部 " + id, "group.description", "about", "group.type", "normal", "group.valid", "true");
		assertTrue(page, page.contains("The group has been saved."));
		page = browser.get("/rbac/groupDetail.do?groupId=" + id);
		assertTrue(page, page.contains("value=\"人事部 " + id + "\"") && page.contains("value=\"about\""));
		// An empty deleteGroupId is refused.
		assertTrue(browser.get("/rbac/groupDelete.do?groupId=" + ROOT + "&deleteGroupId=").contains("The request could not be processed."));
		page = browser.get("/rbac/groupDelete.do?groupId=" + ROOT + "&deleteGroupId=" + id);
		assertTrue(page, page.contains("The group has been deleted.") && !page.contains("人事部 " + id));
	}

	/** Groups made or deleted on the Groups page reach the group code list and AJAX tree within their life. */
	public void testGroupChangesReachCodeListAndTree() throws Exception {
		Browser browser = admin();
		String old = createGroup(browser, ROOT, unique("old"));
		// Waiting for old to appear first means its later absence shows it was removed, not that
		// the services were slow to show it.
		waitForGroups(old, null);
		String made = createGroup(browser, ROOT, unique("new"));
		assertTrue(browser.get("/rbac/groupDelete.do?groupId=" + ROOT + "&deleteGroupId=" + old).contains("The group has been deleted."));
		waitForGroups(made, old);
	}

	/**
	 * Queries the group code list and the AJAX tree every five seconds for up to 200 seconds,
	 * until present appears twice across both replies and absent appears in neither.
	 */
	private static void waitForGroups(String present, String absent) throws Exception {
		String replies = "";
		for (long end = System.currentTimeMillis() + 200000; System.currentTimeMillis() < end; Thread.sleep(5000)) {
			replies = CommonsTagsIT.service("/web/ajaxparamqueryservlet", "<ajax-param paramType=\"commons.group\" defaultValue=\"\" "
					+ "queryBy=\"all\" condition=\"" + ROOT + "\" filterType=\"equal\" filterValue=\"\"/>")
					+ CommonsTagsIT.service("/web/ajaxtreequeryservlet", "<ajax-tree-query treeType=\"commons.group\" condition=\"\" parentId=\"" + ROOT + "\"/>");
			// A split with limit -1 keeps trailing pieces, so three pieces means exactly two
			// occurrences: "a id=X b id=X" gives "a ", " b " and "". When absent is null the
			// second check is skipped.
			if (replies.split("id=\"" + present + "\"", -1).length == 3 && (absent == null || !replies.contains("id=\"" + absent + "\""))) {
				return;
			}
		}
		// On timeout, the last replies become the failure message.
		fail(replies);
	}

	public void testGrantRolesGroupToGroup() throws Exception {
		Browser browser = admin();
		String group = createGroup(browser, ROOT, unique("granted"));
		String query = "/rbac/groupGroupRole.do?grantGroupId=" + ROOT + "&grantedGroupId=" + group;
		// The grant page offers the administrator role as a checkbox value.
		assertTrue(browser.get(query).contains("value=\"" + ADMINISTRATOR + "\"/>"));
		String page = browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", ROOT, "grantedGroupId", group,
				"grantRoles", ADMINISTRATOR);
		assertTrue(page, page.contains("The roles granted to the group have been saved."));
		assertEquals(ADMINISTRATOR, checked(browser.get(query)));
		page = browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", ROOT, "grantedGroupId", "nosuch", "grantRoles", ADMINISTRATOR);
		assertTrue(page, page.contains("The request could not be processed."));
		// Posting without grantRoles revokes all roles, so nothing stays checked.
		browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", ROOT, "grantedGroupId", group);
		assertEquals("", checked(browser.get(query)));
	}

	public void testGrantGroupRolesToUsers() throws Exception {
		Browser browser = admin();
		String group = createGroup(browser, ROOT, unique("users"));
		String one = createUser(browser, group, unique("one"), "pw");
		String two = createUser(browser, group, unique("two"), "pw");
		browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", ROOT, "grantedGroupId", group, "grantRoles", ADMINISTRATOR);
		// Roles granted to users are named by the group id, a dot, then the role id.
		String role = group + "." + ADMINISTRATOR;
		String page = browser.post("/rbac/groupUserRolePersistent.do", "grantGroupId", group, "grantedGroupId", group,
				"grantedUserId", one, "grantRoles", role);
		assertTrue(page, page.contains("The roles granted to the user have been saved.") && checked(page).equals(role));
		// An empty grantedUserId is refused.
		page = browser.post("/rbac/groupUserRolePersistent.do", "grantGroupId", group, "grantedGroupId", group,
				"grantedUserId", "", "grantRoles", role);
		assertTrue(page, page.contains("The request could not be processed."));
		// The repeated grantedUserIds parameter selects both users, and the page carries each one
		// as a field.
		page = browser.post("/rbac/multiGroupUserRole.do", "groupId", group, "grantedUserIds", one, "grantedUserIds", two);
		assertTrue(page, page.contains("value=\"" + role + "\"") && page.contains("name=\"grantedUserIds\" value=\"" + two + "\""));
		page = browser.post("/rbac/multiGroupUserRolePersistent.do", "groupId", group, "grantGroupId", group,
				"grantedUserIds", one, "grantedUserIds", two, "grantRoles", role);
		assertTrue(page, page.contains("The roles have been granted to the users."));
		// The second user now has the membership role and the granted one, so the multi-user grant
		// adds to what the user holds rather than replacing it.
		assertEquals(group + "." + MEMBERSHIP + " " + role,
				checked(browser.get("/rbac/groupUserRole.do?grantedGroupId=" + group + "&grantedUserId=" + two)));
	}

	public void testMoveUserToAnotherGroup() throws Exception {
		Browser browser = admin();
		String from = createGroup(browser, ROOT, unique("from"));
		String to = createGroup(browser, ROOT, unique("to"));
		String user = createUser(browser, from, unique("mover"), "pw");
		browser.post("/rbac/groupGroupRolePersistent.do", "grantGroupId", ROOT, "grantedGroupId", from, "grantRoles", ADMINISTRATOR);
		browser.post("/rbac/groupUserRolePersistent.do", "grantGroupId", from, "grantedGroupId", from, "grantedUserId", user,
				"grantRoles", from + "." + ADMINISTRATOR);
		assertTrue(browser.get("/rbac/changeCreatedGroupDetail.do?userId=" + user).contains("(" + from + ")"));
		// An empty target group is refused, and the user stays in from.
		String page = browser.post("/rbac/changeCreatedGroup.do", "userId", user, "changedGroupId", "");
		assertTrue(page, page.contains("The request could not be processed.") && page.contains("(" + from + ")"));
		page = browser.post("/rbac/changeCreatedGroup.do", "userId", user, "changedGroupId", to, "revoke", "true");
		assertTrue(page, page.contains("The user has been moved to the group.") && page.contains("(" + to + ")"));
		assertTrue(browser.get("/rbac/userList.do?groupId=" + to).contains("userId=" + user));
		// With revoke=true, the user's roles from the old group are gone.
		assertEquals("", checked(browser.get("/rbac/groupUserRole.do?grantedGroupId=" + from + "&grantedUserId=" + user)));
	}
}
