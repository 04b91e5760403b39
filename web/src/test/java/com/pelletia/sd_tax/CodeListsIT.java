package com.pelletia.sd_tax;

import com.pelletia.Browser;
import com.pelletia.rbac.LoginIT;
import com.pelletia.sd_tax.common.util.SdtaxTest;

import junit.framework.TestCase;

/**
 * The customer's code lists on their page through the running program, for a group that the page is given.
 */
public class CodeListsIT extends TestCase {

	private static String option(String list, String code, String name) {
		return list + ".add(new _Parameter('" + code + "','" + name + "'";
	}

	public void testCodeListsOfAGroup() throws Exception {
		SdtaxTest.fixture();
		Browser browser = new Browser();
		assertTrue(LoginIT.login(browser, "/rbac/login.do", "admin", "admin").contains("/fxyj/codeLists.jsp"));
		String page = browser.get("/fxyj/codeLists.jsp?group=T_9odd");
		assertTrue(page, page.contains(option("sgy", "T-sgy1", "张三")));
		assertTrue(page, page.contains(option("sgy", "T-sgy2", "李四")));
		assertTrue(page, page.contains(option("swjg", "19901210000", "历下区税务局")));
		assertTrue(page, page.contains(option("zb", "ZZS;T01;tjc", "|_增值税税负率")));
		assertTrue(page, page.contains(option("swjgSql", "19901200000", "济南市税务局")));

		// an unknown group: no officers and no offices, the other lists as before
		page = browser.get("/fxyj/codeLists.jsp?group=nosuch");
		assertFalse(page, page.contains("sgy.add(new _Parameter('T-"));
		assertFalse(page, page.contains(option("swjg", "19901210000", "历下区税务局")));
		assertTrue(page, page.contains(option("zb", "ZZS;T01;tjc", "|_增值税税负率")));
	}
}
