/*
 * Drives the running program's permission pages as the administrator. It makes a fresh top
 * resource and one permission on it, then re-posts that permission's form with its id to edit it.
 * It checks that the list shows each saved field in its own cell, in form order. It then tries a
 * delete with an empty id before deleting by the real id.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Permissions of a resource: list, create, edit, delete.
 */
public class PermissionIT extends TestCase {

	public void testPermissions() throws Exception {
		Browser browser = SecurityPages.admin();
		// The millisecond suffix keeps the resource name new on every run.
		String resourceId = SecurityPages.createResource(browser, "desk" + System.currentTimeMillis(), "");
		String id = SecurityPages.createPermission(browser, resourceId, "read", "/read.jsp", "true");
		assertTrue(id.startsWith(SecurityPages.ROOT));
		// Posting with the existing permission.id edits the permission; the name, URL list, type
		// and authenticate type all change from what createPermission set.
		String page = browser.post("/rbac/permissionPersistent.do", "resourceId", resourceId, "permission.resourceId",
				resourceId, "permission.id", id, "permission.name", "read mail", "permission.URL", "/read.jsp;/mail.jsp",
				"permission.type", "entry", "permission.authenticateType", "1", "permission.audit", "false",
				"permission.valid", "true");
		assertTrue(page, page.contains("The permission has been saved."));

		page = browser.get("/rbac/permissionList.do?resourceId=" + resourceId);
		assertTrue(page, page.contains("<td>" + id + "</td>\n<td>read mail</td>\n<td>/read.jsp;/mail.jsp</td>\n"
				+ "<td>entry</td>\n<td>1</td>\n<td>false</td>\n<td>true</td>"));

		// A delete with an empty delPermissionId must land on the error page, and the permission
		// must still be listed there.
		page = browser.get("/rbac/permissionDelete.do?delPermissionId=&resourceId=" + resourceId);
		assertTrue(page, page.contains("The request could not be processed."));
		assertTrue(page, page.contains("<td>" + id + "</td>"));
		page = browser.get("/rbac/permissionDelete.do?delPermissionId=" + id + "&resourceId=" + resourceId);
		assertTrue(page, page.contains("The permission has been deleted."));
		assertFalse(page.contains("<td>" + id + "</td>"));
	}
}
