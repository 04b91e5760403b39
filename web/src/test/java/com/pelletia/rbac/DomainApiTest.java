/*
 * Uses the RBAC API without a web request, with AppRBACRequestContext standing in for the request.
 * Login, permission checks and logout change what later contexts see, so these steps must run in
 * order. A second test captures stdout to see the resource listeners fire.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.app.AppRBACRequestContext;
import com.pelletia.rbac.base.BaseGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.AccessControlException;

import junit.framework.TestCase;

/**
 * A caller outside the web: logs in, checks and logs out through the non-web contexts; and the
 * persistent listener the settings name for resources.
 */
public class DomainApiTest extends TestCase {

	public void testNonWebContexts() throws Exception {
		try {
			PolicyTest.login("admin", "wrong");
			fail();
		} catch (RBACException ex) {
		}
		// No context reports a login until one succeeds.
		assertFalse(new AccessController(new AppRBACRequestContext("/")).hasLogin());

		PolicyTest.login("admin", "admin");
		AccessController controller = new AccessController(new AppRBACRequestContext("/rbac/passwordUpdate.jsp"));
		assertTrue(controller.hasLogin());
		assertEquals("Administrator", new AppRBACRequestContext("/").getRequestUser().getName());
		controller.checkPermission();
		assertEquals("Change password", AccessController.getPermission("/rbac/passwordUpdate.jsp").getName());

		// After logout, a fresh controller for the same page has no login, and checkPermission
		// throws AccessControlException.
		new AccessController(new AppRBACRequestContext("/logout")).logout();
		controller = new AccessController(new AppRBACRequestContext("/rbac/passwordUpdate.jsp"));
		assertFalse(controller.hasLogin());
		try {
			controller.checkPermission();
			fail();
		} catch (AccessControlException ex) {
		}
	}

	public void testPersistentListenerOfTheSettings() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured here and restored in finally, even if saving fails.
		System.setOut(new PrintStream(printed, true));
		try {
			Resource resource = BaseGroup.getRootGroup().createRootResource("listener test");
			resource.save();
			resource.remove();
		} finally {
			System.setOut(out);
		}
		// The (?s) flag lets the dots cross lines, and the four messages must appear in this
		// order.
		assertTrue(printed.toString(), printed.toString().matches(
				"(?s).*object BeforeAdd.*object afterAdd.*object BeforeRemove.*object AfterRemove.*"));
	}
}
