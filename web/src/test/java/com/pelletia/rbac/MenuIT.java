/*
 * Runs menu create, edit, list and delete through the running program, on a fresh resource and
 * permission that the menus point to.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Menus: browse from the root menu, create a menu and a child, edit, delete.
 */
public class MenuIT extends TestCase {

	public void testMenus() throws Exception {
		Browser browser = SecurityPages.admin();
		String resourceId = SecurityPages.createResource(browser, "post" + System.currentTimeMillis(), "");
		String permissionId = SecurityPages.createPermission(browser, resourceId, "send", "/send.jsp", "true");
		// The root menu's id is the 16-digit cell right before the cell linking to root menu.
		String root = SecurityPages.find(browser.get("/rbac/menuList.do"), "<td>(\\d{16})</td>\n<td><a[^>]*>root menu<");
		String id = SecurityPages.createMenu(browser, root, "Post", permissionId);
		String childId = SecurityPages.createMenu(browser, id, "Send", permissionId);
		// Posting with the child's existing id edits it, changing its display text and its index.
		String page = browser.post("/rbac/menuPersistent.do", "menu.id", childId, "menu.parentId", id, "menu.groupId",
				SecurityPages.ROOT, "menu.display", "Send a letter", "menu.permissionId", permissionId, "menu.dispIndex", "2");
		assertTrue(page, page.contains("The menu has been saved."));

		page = browser.get("/rbac/menuList.do");
		assertTrue(page, page.contains("menuId=" + id + "\">Post</a>"));
		page = browser.get("/rbac/menuList.do?menuId=" + id);
		assertTrue(page, page.contains("menuId=" + childId + "\">Send a letter</a></td>\n<td>" + permissionId + "</td>\n<td>2</td>"));

		// An unknown id gives the generic error page.
		page = browser.get("/rbac/menuDelete.do?deleteMenuId=nosuch&menuId=");
		assertTrue(page, page.contains("The request could not be processed."));
		page = browser.get("/rbac/menuDelete.do?deleteMenuId=" + id + "&menuId=");
		assertTrue(page, page.contains("The menu has been deleted."));
		assertFalse(page.contains(id));
		// Deleting the parent also took its child, whose list page now fails.
		assertTrue(browser.get("/rbac/menuList.do?menuId=" + childId).contains("The request could not be processed."));
	}
}
