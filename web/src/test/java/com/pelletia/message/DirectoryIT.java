/*
 * Drives the message directory pages as admin: makes a parent and a child under the root, renames
 * the child, then checks the breadcrumb, the permission list and the answer to an unknown id.
 */
package com.pelletia.message;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Directories made and edited through the pages, browsed with their breadcrumb and through the scoped permission.
 */
public class DirectoryIT extends TestCase {

	public void testCreateEditBrowse() throws Exception {
		Browser admin = Content.login("admin", "admin", "");
		// The root's id is read from the list heading; the parent's name carries a timestamp so
		// reruns do not collide.
		String root = Content.find(admin.get("/message/directoryList.do"), "Directory <b id=\"current\">root</b> \\((\\d+)\\)");
		String parent = Content.newDirectory(admin, root, "Parent " + System.nanoTime());
		String child = Content.newDirectory(admin, parent, "Child");
		assertEquals(parent, Content.value("SELECT PARENTID FROM MESS_DIRECTORY WHERE ID=?", child));

		String page = admin.post("/message/directoryPersistent.do", "directoryId", child, "directory.name", "Renamed",
				"directory.parentId", parent, "directory.inheritedParentAuth", "true");
		assertTrue(page, page.contains("Saved."));
		page = admin.get("/message/directoryList.do?directoryId=" + child);
		// The breadcrumb must link root, parent and child in that order, the child under its new
		// name.
		assertTrue(page, page.matches("(?s).*id=\"path\">.*directoryId=" + root + ".*directoryId=" + parent + ".*directoryId="
				+ child + "\">Renamed</a>.*"));
		assertTrue(admin.get("/message/directoryAuthList.do?directoryId=" + parent).contains("directoryId=" + child + "\">Renamed"));

		// Saving under an unknown id must fail and create no directory of that name.
		page = admin.post("/message/directoryPersistent.do", "directoryId", "999999", "directory.name", "Nothing");
		assertTrue(page, page.contains("The request could not be processed."));
		assertNull(Content.value("SELECT ID FROM MESS_DIRECTORY WHERE NAME='Nothing'"));
	}
}
