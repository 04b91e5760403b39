package com.pelletia.message;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pelletia.Browser;

/**
 * Helpers of the content tests: log in as the login page does, read a value of the tests' database, find a value
 * in a page.
 */
class Content {

	static Browser login(String loginName, String password, String groupId) throws Exception {
		Browser browser = new Browser();
		browser.bytes("/rbac/randomCodeImage.do");
		String code = browser.get("/test/attachCode.jsp").trim();
		browser.post("/rbac/login.do", "groupId", groupId, "loginName", loginName, "attachCode", code, "password",
				md5hex(md5hex(password) + code));
		return browser;
	}

	static String md5hex(String text) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	/** The first column of the first row, or null. */
	static String value(String sql, String... params) throws Exception {
		Connection connection = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		try {
			PreparedStatement stmt = connection.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setString(i + 1, params[i]);
			}
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			connection.close();
		}
	}

	/** The first group of the pattern in the page. */
	static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		if (!m.find()) {
			throw new AssertionError("no " + regex + " in " + page);
		}
		return m.group(1);
	}

	/** Makes a directory under the parent through the edit page and returns its id. */
	static String newDirectory(Browser admin, String parentId, String name) throws Exception {
		String page = admin.post("/message/directoryPersistent.do", "directory.parentId", parentId, "directory.name", name,
				"directory.defState", "prepare", "directory.type", "news", "directory.innerPageTempletId", "000001",
				"directory.innerMessagePageTempletId", "000001", "directory.inheritedParentAuth", "true");
		return find(page, "id=\"directoryId\">(\\d+)<");
	}
}
