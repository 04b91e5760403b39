/*
 * Sends proxy requests for an anonymous caller through AccessAuditFilter and reads back the log
 * records saved against the test's permission. setUp makes a fresh root resource, and permission()
 * puts on it a permission for the test's URI with the audit flag under test. Both tests expect the
 * filter to pass the request down the chain. tearDown sets the global audit size back to 4000
 * after the test that shrinks it.
 */
package com.pelletia.rbac.web;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.AccessLog;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.AccessLogQueryCondition;
import com.pelletia.util.page.PageCondition;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

/**
 * The access log record the filter writes for an anonymous request: only under a permission marked
 * for audit; short parameters first, long ones after, all cut to auditMaxSize.
 */
public class AccessAuditFilterTest extends TestCase {

	private Resource resource;

	/**
	 * The current time in the path gives each test instance its own URI, so the permission lookup
	 * finds only this test's permission.
	 */
	private String uri = "/audit" + System.currentTimeMillis() + ".do";

	protected void setUp() throws Exception {
		resource = BaseGroup.getRootGroup().createRootResource("audit");
		resource.save();
	}

	protected void tearDown() throws Exception {
		resource.remove();
		// Puts back the global size that the audited test shrinks to 20, before later tests run.
		RBACConfig.getRBACConfig().setAuditMaxSize(4000);
		BaseResourceContainer.releaseAllResource();
	}

	private Permission permission(boolean audit) throws Exception {
		Permission permission = resource.createPermission("audit");
		permission.setURL(uri);
		// Anonymous, so the sessionless request is let through and the record has an empty user
		// id.
		permission.setAnonymous(true);
		permission.setAudit(audit);
		permission.save();
		return permission;
	}

	/** Sends a request for the test's URI with parameters a=1, long=(50 x), b=x&b=y; true if it was passed on. */
	private boolean request() throws Exception {
		// Inserted as a, long, b; the recorded text puts a and b before long, so that order comes
		// from the filter, not from the map.
		final Map parameters = new LinkedHashMap();
		parameters.put("a", new String[] { "1" });
		parameters.put("long", new String[] { "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx" });
		parameters.put("b", new String[] { "x", "y" });
		final Map attributes = new HashMap();
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRequestURI": return uri;
					case "getContextPath": return "";
					case "getParameterMap": return parameters;
					// Comes back as the record's address.
					case "getRemoteAddr": return "10.0.0.7";
					case "getAttribute": return attributes.get(args[0]);
					case "setAttribute": return attributes.put(args[0], args[1]);
					default: return null; // no session: the anonymous user
					}
				});
		final boolean[] passed = { false };
		// The chain only raises a flag; the response is null, so this path of the filter must not
		// use it.
		new AccessAuditFilter().doFilter(request, null, (req, res) -> passed[0] = true);
		return passed[0];
	}

	private List logs(Permission permission) throws Exception {
		AccessLogQueryCondition condition = new AccessLogQueryCondition();
		condition.setPermissionId(permission.getId());
		List logs = new ArrayList();
		// Reads every record on the permission through one default page condition.
		for (Iterator it = BaseAccessLog.getAccessLogs(condition, new PageCondition()).getPageIterator(); it.hasNext();) {
			logs.add(it.next());
		}
		return logs;
	}

	public void testAuditedPermissionIsRecorded() throws Exception {
		Permission permission = permission(true);
		assertTrue(request());
		// At 20 characters the second record is cut: [a=1] and [b=x|y] make 12, &long= brings it
		// to 18, leaving room for two x.
		RBACConfig.getRBACConfig().setAuditMaxSize(20);
		assertTrue(request());

		List logs = logs(permission);
		assertEquals(2, logs.size());
		// The first record is taken to be the first request's, written with the full 50 x.
		AccessLog log = (AccessLog) logs.get(0);
		assertEquals("audit", log.getType());
		assertEquals(uri, log.getURI());
		assertEquals("10.0.0.7", log.getAddr());
		// No session, so no user: the record holds an empty user id and the root group's id.
		assertEquals("", log.getUserId());
		assertEquals(BaseGroup.getRootGroup().getId(), log.getGroupId());
		assertEquals("[a=1][b=x|y]&long=xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", log.getDescription());
		assertEquals("[a=1][b=x|y]&long=xx", ((AccessLog) logs.get(1)).getDescription());
	}

	public void testPermissionNotMarkedForAuditIsNotRecorded() throws Exception {
		// Same anonymous request without the audit flag: it is passed on and leaves no record.
		Permission permission = permission(false);
		assertTrue(request());
		assertEquals(0, logs(permission).size());
	}
}
