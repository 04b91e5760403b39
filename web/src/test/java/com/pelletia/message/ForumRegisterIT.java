/*
 * Registers forum users anonymously over HTTP, checks the stored rows through Content.value, then
 * signs in with Content.login. Login names end in part of System.nanoTime(), so each run registers
 * a new name.
 */
package com.pelletia.message;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * A forum user registers (a user of the forum users' group with a profile) and then logs in on the forum's
 * login page.
 */
public class ForumRegisterIT extends TestCase {

	public void testRegisterThenLogIn() throws Exception {
		Browser browser = new Browser();
		String login = "reader" + System.nanoTime() % 100000000;
		String page = browser.post("/message/forumUserRegister.do", "user.loginName", login, "user.password", "secret",
				"user.name", "Forum Reader", "userProfile.mail", "reader@example.com", "userProfile.sex", "0", "userBirthStr",
				"1990-05-06");
		assertTrue(page, page.contains("The user has been saved."));
		String id = Content.value("SELECT ID FROM RBAC_USER WHERE LOGINNAME=?", login);
		// The form sends no group, yet the user is stored in group 001000000000.
		assertEquals("001000000000", Content.value("SELECT GROUPID FROM RBAC_USER WHERE ID=?", id));
		// The birthday given as userBirthStr is stored in the profile in the same yyyy-MM-dd form.
		assertEquals("1990-05-06", Content.value("SELECT BIRTH FROM RBAC_USER_PROFILE WHERE ID=?", id));

		// The same login name with another password is refused as taken.
		page = browser.post("/message/forumUserRegister.do", "user.loginName", login, "user.password", "other", "userBirthStr",
				"1990-05-06");
		assertTrue(page, page.contains("This login name is already taken."));

		// The forum's login form carries a field named groupId; its value is the group used to
		// sign in.
		String groupId = Content.find(browser.get("/message/forumUserRegister.do?operation=login"), "name=\"groupId\" value=\"(\\d+)\"");
		Browser reader = Content.login(login, "secret", groupId);
		assertTrue(reader.get("/desktop.jsp").contains("<span id=\"userName\">Forum Reader"));
	}

	/** A registration refused for its birthday leaves the login name free for the corrected one. */
	public void testBadBirthdayThenRegister() throws Exception {
		Browser browser = new Browser();
		String login = "typo" + System.nanoTime() % 100000000;
		// The dotted date is the refused attempt; its page is not checked, only that the same name
		// then saves.
		browser.post("/message/forumUserRegister.do", "user.loginName", login, "user.password", "secret", "userBirthStr", "06.05.1990");
		String page = browser.post("/message/forumUserRegister.do", "user.loginName", login, "user.password", "secret",
				"userBirthStr", "1990-05-06");
		assertTrue(page, page.contains("The user has been saved."));
	}
}
