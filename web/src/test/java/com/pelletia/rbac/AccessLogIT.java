package com.pelletia.rbac;

import com.pelletia.Browser;

import junit.framework.TestCase;

/**
 * Access log: requests under an audited permission are recorded (the list page itself here, so
 * each of its requests is recorded before it reads the log); the paged list with its conditions;
 * clear by conditions.
 */
public class AccessLogIT extends TestCase {

	public void testAccessLog() throws Exception {
		Browser browser = SecurityPages.admin();
		String resourceId = SecurityPages.createResource(browser, "audit" + System.currentTimeMillis(), "");
		String permissionId = SecurityPages.createPermission(browser, resourceId, "log", "/rbac/accessLogList.do", "true");
		browser.get("/rbac/accessLogList.do?mark=1");

		String page = browser.post("/rbac/accessLogList.do", "condition.permissionId", permissionId, "pageCondition.rows", "1");
		assertTrue(page, page.contains("共2条记录"));
		assertTrue(page, page.contains("<td>0000000000000001</td>\n<td>000000000000</td>\n<td>" + permissionId
				+ "</td>\n<td>/rbac/accessLogList.do</td>\n<td>127.0.0.1</td>\n<td>[mark=1]</td>"));
		String lastId = SecurityPages.find(page, "name=\"lastId\" value=\"(\\d+)\"");
		page = browser.post("/rbac/accessLogList.do", "condition.permissionId", permissionId, "pageCondition.rows", "1",
				"pageCondition.order", "DOWN", "pageCondition.startId", lastId);
		assertTrue(page, page.contains("第2页"));
		assertTrue(page, page.contains("[pageCondition.rows=1]"));

		page = browser.post("/rbac/accessLogList.do", "condition.permissionId", permissionId, "pageCondition.rows", "0");
		assertTrue(page, page.contains("The request could not be processed."));
		page = browser.post("/rbac/accessLogClear.do", "condition.permissionId", permissionId);
		assertTrue(page, page.contains("The access log records have been cleared."));
		assertTrue(page, page.contains("共0条记录"));
		browser.get("/rbac/resourceDelete.do?delResourceId=" + resourceId);
	}
}
