/*
 * Checks, through the running program, what the desktop page renders for the administrator and for
 * a user who holds no role. The administrator's page must carry the System menu button, the Change
 * password item, the shortcut paragraph and the user's name. A new root-group user first sees an
 * empty menu bar, then sees the item and the shortcut after the role is granted and they log in
 * again. The user is removed in a finally block.
 */
package com.pelletia.rbac;

import com.pelletia.Browser;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.base.BaseRole;

import junit.framework.TestCase;

/**
 * The desktop's menu and tags through the running program: the seeded permission "Change password",
 * granted to the role "administrator", decides whether a user sees its menu item and its shortcut.
 */
public class RBACTagsIT extends TestCase {

	/**
	 * The start of the script line the desktop writes for the menu item, up to its URL; the rest
	 * of the call is not compared.
	 */
	private static final String MENU_ITEM = "menu0000000000000001.add(new MenuItem('Change password','/rbac/passwordUpdate.jsp'";

	public void testDesktopShowsWhatTheRoleGrants() throws Exception {
		String desktop = LoginIT.login(new Browser(), "/rbac/login.do", "admin", "admin");
		assertTrue(desktop, desktop.contains("menuBar.add(new MenuButton('System',menu0000000000000001"));
		assertTrue(desktop.contains(MENU_ITEM));
		assertTrue(desktop.contains("<p id=\"shortcut\">"));
		assertTrue(desktop.matches("(?s).*<h2>Desktop\\s*</h2>.*<span id=\"userName\">Administrator\\s*</span> \\(admin\\s*\\).*"));
		// A new Browser that has not logged in fetches the menu script, so the script must be
		// served without a session.
		assertTrue(new String(new Browser().bytes("/rbac/menu4.js")).contains("function MenuBar()"));

		Group root = BaseGroup.getRootGroup();
		User user = root.createUser("Tags Tester", "tagstester");
		user.setPassword("secret");
		user.save();
		try {
			desktop = LoginIT.login(new Browser(), "/rbac/login.do", "tagstester", "secret");
			assertTrue(desktop, desktop.contains("var menuBar = new MenuBar;"));
			assertFalse(desktop.contains("MenuItem"));
			assertFalse(desktop.contains("shortcut"));
			assertTrue(desktop.contains("Tags Tester"));

			// The grant only shows up after the fresh login on the next line.
			root.grantUserGroupRole(user, new BaseGroupRole(root, BaseRole.getRole("0000000000000001")));
			desktop = LoginIT.login(new Browser(), "/rbac/login.do", "tagstester", "secret");
			assertTrue(desktop.contains(MENU_ITEM));
			assertTrue(desktop.contains("<p id=\"shortcut\">"));
		} finally {
			// Removes the user even when an assertion fails, so the next run can create the same
			// login name again.
			user.remove();
		}
	}
}
