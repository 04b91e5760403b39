/*
 * Helpers shared by the page tests. admin returns a Browser logged in as admin. Each create method
 * opens the detail page, then posts the persistent form with an empty id so that it creates a new
 * record. It reads the new record's sixteen-digit id from the element whose id names the type, in
 * the page that comes back. Records are made in the root group.
 */
package com.pelletia.rbac;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelletia.Browser;

/**
 * What the tests of the security pages do on them as a user: open a detail page and post its form.
 * Everything is made in the root group, whose id the desktop's links carry.
 */
class SecurityPages {

	/**
	 * The twelve-digit root group id; the new ids in the permission and role tests are expected to
	 * begin with it.
	 */
	static final String ROOT = "000000000000";

	static Browser admin() throws Exception {
		Browser browser = new Browser();
		LoginIT.login(browser, "/rbac/login.do", "admin", "admin");
		return browser;
	}

	/** The first group of the pattern in the page. */
	static String find(String page, String regex) {
		// Takes the first match only. If nothing matches, an AssertionError carries the pattern
		// and the whole page, so the failing test shows what came back.
		Matcher m = Pattern.compile(regex).matcher(page);
		if (!m.find()) {
			throw new AssertionError(regex + " not in " + page);
		}
		return m.group(1);
	}

	static String createRole(Browser browser, String name) throws Exception {
		// The detail page is opened before the post, as a user would; its reply is not read.
		browser.get("/rbac/roleDetail.do?groupId=" + ROOT);
		String page = browser.post("/rbac/rolePersistent.do", "groupId", ROOT, "groupName", "root", "role.groupId", ROOT,
				"role.parentId", "", "role.type", "undefine", "role.id", "", "role.name", name, "role.scopeValue", "private",
				"role.valid", "true", "role.description", "");
		// The role is saved as private; the id must be exactly sixteen digits right inside the
		// element with id roleId.
		return find(page, "id=\"roleId\">(\\d{16})<");
	}

	static String createResource(Browser browser, String name, String parentId) throws Exception {
		// An empty parentId makes a top resource; otherwise the new resource is made below the
		// given one.
		browser.get("/rbac/resourceDetail.do?groupId=" + ROOT + "&parentResourceId=" + parentId);
		String page = browser.post("/rbac/resourcePersistent.do", "groupId", ROOT, "groupName", "root", "parentResourceId",
				parentId, "resource.groupId", ROOT, "resource.parentId", parentId, "resource.id", "", "resource.name", name,
				"resource.URL", "", "resource.type", "normal", "resource.valid", "true", "resource.description", "");
		return find(page, "id=\"resourceId\">(\\d{16})<");
	}

	static String createPermission(Browser browser, String resourceId, String name, String url, String audit)
			throws Exception {
		browser.get("/rbac/permissionDetail.do?resourceId=" + resourceId);
		// The authenticate type is always 0. audit is passed through as the string true or false.
		String page = browser.post("/rbac/permissionPersistent.do", "resourceId", resourceId, "resourceName", "",
				"permission.resourceId", resourceId, "permission.id", "", "permission.name", name, "permission.URL", url,
				"permission.type", "entry", "permission.authenticateType", "0", "permission.audit", audit,
				"permission.valid", "true", "permission.scopeClassURI", "", "permission.description", "");
		return find(page, "id=\"permissionId\">(\\d{16})<");
	}

	static String createMenu(Browser browser, String parentId, String display, String permissionId) throws Exception {
		// This is the only helper that keeps the detail page's reply, and it is overwritten at
		// once by the post's reply.
		String page = browser.get("/rbac/menuDetail.do?parentId=" + parentId);
		page = browser.post("/rbac/menuPersistent.do", "parentId", parentId, "menu.parentId", parentId, "menu.groupId",
				ROOT, "menu.id", "", "menu.display", display, "menu.name", "", "menu.permissionId", permissionId,
				"menu.dispIndex", "1", "menu.shortCut", "", "menu.iconURI", "", "menu.description", "");
		return find(page, "id=\"menuId\">(\\d{16})<");
	}
}
