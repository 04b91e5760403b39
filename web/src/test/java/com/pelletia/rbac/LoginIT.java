/*
 * Tests login, captcha, logout and password change against the running program through Browser.
 * login reproduces the page's captcha step and password hashing, and other tests reuse it.
 */
package com.pelletia.rbac;

import java.math.BigInteger;
import java.security.MessageDigest;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Log in, captcha, log out and change of the own password, through the running program.
 */
public class LoginIT extends TestCase {

	static String md5hex(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// The %032x format puts back the leading zeros that BigInteger drops, so a digest starting
		// with byte 0x0a still gives 32 hex digits that start with 0a.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** Loads the captcha as the login page does and posts what the page's script posts. */
	public static String login(Browser browser, String action, String loginName, String password) throws Exception {
		// The image is requested first, as on the login page, and the code is then read back as
		// text from a test page.
		browser.bytes("/rbac/randomCodeImage.do");
		String code = browser.get("/test/attachCode.jsp").trim();
		// The posted password is the MD5 hex of the password's MD5 hex followed by the code, so it
		// changes with each captcha.
		return browser.post(action, "groupId", "", "loginName", loginName, "attachCode", code,
				"password", md5hex(md5hex(password) + code));
	}

	public void testCaptchaImage() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("/login.jsp").contains("rbac/randomCodeImage.do"));
		byte[] image = browser.bytes("/rbac/randomCodeImage.do");
		assertTrue(image.length > 100);
		// The bytes FF D8 are the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, image[0]);
		assertEquals((byte) 0xD8, image[1]);
		// The captcha code is four digits.
		assertTrue(browser.get("/test/attachCode.jsp").trim().matches("\\d{4}"));
	}

	public void testWrongPasswordIsRefused() throws Exception {
		Browser browser = new Browser();
		String page = login(browser, "/rbac/login.do", "admin", "wrong");
		assertTrue(page, page.contains("Login failed"));
		assertFalse(browser.get("/desktop.jsp").contains("Administrator"));
	}

	public void testLoginAndLogout() throws Exception {
		Browser browser = new Browser();
		String desktop = login(browser, "/rbac/login.do", "admin", "admin");
		assertTrue(desktop, desktop.matches("(?s).*<span id=\"userName\">Administrator\\s*</span>.*"));
		browser.get("/rbac/logout.do");
		assertFalse(browser.get("/desktop.jsp").contains("Administrator"));
	}

	public void testCustomerLoginAndLogout() throws Exception {
		Browser browser = new Browser();
		assertTrue(login(browser, "/fxyj/login.do", "admin", "admin").contains("Administrator"));
		browser.get("/fxyj/logout.do");
		assertFalse(browser.get("/desktop.jsp").contains("Administrator"));
		assertTrue(login(browser, "/fxyj/login.do", "admin", "nope").contains("Login failed"));
	}

	public void testChangeOwnPassword() throws Exception {
		Browser browser = new Browser();
		login(browser, "/rbac/login.do", "admin", "admin");
		String page = browser.post("/rbac/passwordUpdate.do", "password", "bad", "newPassword", "x", "renewPassword", "x");
		assertTrue(page, page.contains("The old password is wrong."));
		page = browser.post("/rbac/passwordUpdate.do", "password", "admin", "newPassword", "secret", "renewPassword", "secret");
		assertTrue(page, page.contains("The password has been changed."));
		browser.get("/rbac/logout.do");
		// After the change the old password fails and the new one works.
		assertTrue(login(browser, "/rbac/login.do", "admin", "admin").contains("Login failed"));
		assertTrue(login(browser, "/rbac/login.do", "admin", "secret").contains("Administrator"));
		// Sets the password back to admin, which every other login in these tests uses.
		browser.post("/rbac/passwordUpdate.do", "password", "secret", "newPassword", "admin", "renewPassword", "admin");
	}
}
