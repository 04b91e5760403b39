/*
 * Drives the resource pages as the administrator. It checks that the desktop links to the root
 * group's resource list, then makes a top resource and a child under it. The child is edited by
 * re-posting with its id. The group list must show only top resources, while the list below the
 * top resource shows the child and a link back to its parent. A delete with an empty id is
 * refused. Deleting the top resource removes it, and its child list is refused afterwards.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Resources: browse the group's top resources and a resource's children, create, edit, delete.
 */
public class ResourceIT extends TestCase {

	public void testResources() throws Exception {
		Browser browser = SecurityPages.admin();
		String desktop = browser.get("/desktop.jsp");
		assertTrue(desktop, desktop.contains("/rbac/resourceList.do?groupId=" + SecurityPages.ROOT));
		String name = "office" + System.currentTimeMillis();
		String topId = SecurityPages.createResource(browser, name, "");
		String childId = SecurityPages.createResource(browser, "files", topId);
		// Re-posting with the child's id edits it: the name changes from files to papers and the
		// URL changes to /papers.
		String page = browser.post("/rbac/resourcePersistent.do", "groupId", SecurityPages.ROOT, "resource.groupId",
				SecurityPages.ROOT, "resource.id", childId, "resource.parentId", topId, "resource.name", "papers",
				"resource.URL", "/papers", "resource.type", "normal", "resource.valid", "true");
		assertTrue(page, page.contains("The resource has been saved."));

		page = browser.get("/rbac/resourceList.do?groupId=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("<td>" + topId + "</td>"));
		// The group-level list holds only top resources, so the child must be absent there.
		assertFalse(page.contains("<td>" + childId + "</td>"));
		page = browser.get("/rbac/resourceList.do?parentResourceId=" + topId);
		assertTrue(page, page.contains("parentResourceId=" + topId + "\">" + name + "</a>"));
		assertTrue(page, page.contains("<td>" + childId + "</td>"));
		assertTrue(page, page.contains("<td>/papers</td>"));

		page = browser.get("/rbac/resourceDelete.do?delResourceId=&groupId=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("The request could not be processed."));
		page = browser.get("/rbac/resourceDelete.do?delResourceId=" + topId + "&groupId=" + SecurityPages.ROOT);
		assertTrue(page, page.contains("The resource has been deleted."));
		// The deleted id must not appear anywhere in the page that follows the delete.
		assertFalse(page.contains(topId));
		page = browser.get("/rbac/resourceList.do?parentResourceId=" + topId);
		// Listing below a deleted resource gives the error page rather than an empty list.
		assertTrue(page, page.contains("The request could not be processed."));
	}
}
