/*
 * Grants and revokes one permission on a new role through the list-style and tree-style role
 * permission pages, as the administrator. The same checkbox markup is checked on every page. It
 * must be unchecked before the grant, checked after the list-style post and on both list pages,
 * and unchecked again once the tree form is posted without it. A post for an unknown role gives
 * the error page.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Grant permissions to a role: the list style (both query actions) and the tree style (the commons tree tag).
 */
public class RolePermissionIT extends TestCase {

	public void testGrantAndRevoke() throws Exception {
		Browser browser = SecurityPages.admin();
		String resourceId = SecurityPages.createResource(browser, "letters" + System.currentTimeMillis(), "");
		String permissionId = SecurityPages.createPermission(browser, resourceId, "write letter", "/letter.jsp", "true");
		String roleId = SecurityPages.createRole(browser, "writer");
		// The opening of the permission's checkbox. An unchecked box closes right after it, while
		// a checked one adds checked="checked" first.
		String box = "name=\"grantPermissions\" value=\"" + permissionId + "\"";

		String page = browser.get("/rbac/rolePermission.do?roleId=" + roleId);
		assertTrue(page, page.contains(box + "/>"));
		page = browser.post("/rbac/rolePermissionPersistent.do", "roleId", roleId, "grantPermissions", permissionId);
		assertTrue(page, page.contains("The permissions of the role have been saved."));
		assertTrue(page, page.contains(box + " checked=\"checked\"/>"));
		page = browser.get("/rbac/rolePermissionList.do?roleId=" + roleId);
		assertTrue(page, page.contains(box + " checked=\"checked\"/>"));

		page = browser.get("/rbac/rolePermissionTree.do?roleId=" + roleId);
		assertTrue(page, page.contains("resourceTreeRootTNJS.add(resourceTreeTNJS" + resourceId + ");"));
		assertTrue(page.contains("<div id=\"resourceTreeTN" + resourceId + "\">"));
		assertTrue(page, page.contains(box + " checked=\"checked\"/>write letter"));
		// The tree form is posted with no grantPermissions value, which revokes the permission, so
		// its box comes back unchecked.
		page = browser.post("/rbac/rolePermissionTreePersistent.do", "roleId", roleId);
		assertTrue(page, page.contains("The permissions of the role have been saved."));
		assertTrue(page, page.contains(box + "/>write letter"));

		// An unknown roleId must give the error page even with a valid permission.
		page = browser.post("/rbac/rolePermissionPersistent.do", "roleId", "nosuch", "grantPermissions", permissionId);
		assertTrue(page, page.contains("The request could not be processed."));
	}
}
