/*
 * Drives the role pages of the root group as the administrator. It finds the role list link on the
 * desktop and creates a role. It re-posts that role with its id to change the name and scope, then
 * checks the list row. A delete with an unknown id is refused, and the delete by the real id
 * succeeds.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Roles of a group: list from the desktop, create, edit, delete.
 */
public class RoleIT extends TestCase {

	public void testRoles() throws Exception {
		Browser browser = SecurityPages.admin();
		String desktop = browser.get("/desktop.jsp");
		assertTrue(desktop, desktop.contains("/rbac/roleList.do?group.id=" + SecurityPages.ROOT));
		String name = "clerk" + System.currentTimeMillis();
		String id = SecurityPages.createRole(browser, name);
		assertTrue(id.startsWith(SecurityPages.ROOT));
		// createRole saves the scope as private, so the public value and the extra x in the name
		// prove the edit was stored.
		String page = browser.post("/rbac/rolePersistent.do", "groupId", SecurityPages.ROOT, "role.groupId",
				SecurityPages.ROOT, "role.id", id, "role.name", name + "x", "role.scopeValue", "public", "role.valid", "true");
		assertTrue(page, page.contains("The role has been saved."));
		page = browser.get("/rbac/roleList.do?group.id=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("<td>" + id + "</td>\n<td>" + name + "x</td>\n<td>public</td>"));

		// The unknown id nosuch must be refused instead of being ignored.
		page = browser.get("/rbac/roleDelete.do?delRoleId=nosuch&group.id=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("The request could not be processed."));
		page = browser.get("/rbac/roleDelete.do?delRoleId=" + id + "&group.id=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("The role has been deleted."));
		assertFalse(page.contains(id));
	}
}
