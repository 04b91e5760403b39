/*
 * Checks the policy's decisions outside the web, using AppRBACRequestContext requests and the
 * login page's password challenge. setUp builds a throwaway group holding a role, a user and two
 * root resources, and tearDown logs out and removes that group. The Orders resource carries three
 * permissions, of which the role holds two. The Departments resource names the nested Departments
 * class as its scope manager, and the role holds its List permission only at scope A. allowed
 * turns checkPermission's AccessControlException into false, so each assertion reads as a yes or
 * no on a URI plus one parameter.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.app.AppRBACRequestContext;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.sac.ScopeResource;
import com.pelletia.rbac.util.MD5;

import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * The decisions of the RBAC policy on the permissions of a role (in the non-web contexts, logged in by
 * password), and the scoped permissions of a resource whose URL names a scope manager.
 */
public class PolicyTest extends TestCase {

	/** Departments: A (with A1, A2) and B; a scope covers itself and what lies below it. */
	public static class Departments implements ScopeManager {
		/**
		 * Any id is accepted, including unknown ones, and its name is built from the id alone.
		 */
		public Scope get(String id) {
			return new Scope(id, "department " + id);
		}

		/**
		 * The tree is fixed: "" has A and B, A has A1 and A2, and every other id has no children.
		 */
		public Iterator getChildren(String id) {
			List children = new ArrayList();
			String[] ids = id.equals("") ? new String[] { "A", "B" } : id.equals("A") ? new String[] { "A1", "A2" }
					: new String[0];
			for (int i = 0; i < ids.length; i++) {
				children.add(get(ids[i]));
			}
			return children.iterator();
		}

		/**
		 * The parent is the first letter of a two-letter id, so A1 gives A. A one-letter id gives
		 * "", so A gives "", and "" gives "" as well.
		 */
		public Scope getParent(String id) {
			return get(id.length() > 1 ? id.substring(0, 1) : "");
		}

		/**
		 * Coverage is a prefix test, so A implies A, A1 and A2 but not B, and "" implies every id.
		 */
		public boolean implies(String id, String targetId) {
			return targetId.startsWith(id);
		}
	}

	private Group group;

	private User clerk;

	private Role role;

	/**
	 * The Departments permission, kept so testScopedPermissions can build a
	 * ScopeAccessEntryController on it and reach its resource.
	 */
	private Permission scoped;

	protected void setUp() throws Exception {
		group = BaseGroup.getRootGroup().createChild("policy test");
		group.save();
		role = group.createRole("clerk");
		role.save();
		clerk = group.createUser("Policy Clerk", "policyclerk");
		clerk.setPassword("secret");
		clerk.save();
		Resource orders = group.createRootResource("Orders");
		orders.save();
		// Edit is granted and matches only with op=edit in the query. Browse, with authenticate
		// type 1, is granted to no role.
		role.grant(permission(orders, "Edit", "/policytest/edit.do?op=edit", "0"));
		permission(orders, "Browse", "/policytest/browse.do", "1");
		// Sign is granted, but the test expects a password login to be refused it.
		role.grant(permission(orders, "Sign", "/policytest/sign.do", "2"));
		Resource departments = group.createRootResource("Departments");
		// The extend type and a URL naming the ScopeManager class are what let the resource list
		// the departments as scoped children.
		departments.setType("extend");
		departments.setURL(Departments.class.getName());
		departments.save();
		// The requests below carry the department id in the dept parameter, which follows the
		// colon in this URL.
		scoped = permission(departments, "List", "/policytest/list.do:dept", "0");
		// Granting at scope A covers A and, through Departments.implies, A1 and A2, but not B.
		role.grant(new ScopePermission(scoped, new Scope("A", "")));
	}

	protected void tearDown() throws Exception {
		// Logs out first so the next test starts anonymous, then drops the group built in setUp.
		new AccessController(new AppRBACRequestContext("/logout")).logout();
		group.remove();
	}

	/**
	 * Creates, configures and saves a permission in one step, and returns it so setUp can grant it
	 * or keep it.
	 */
	private static Permission permission(Resource resource, String name, String url, String authenticateType)
			throws Exception {
		Permission permission = resource.createPermission(name);
		permission.setURL(url);
		permission.setAuthenticateType(authenticateType);
		permission.save();
		return permission;
	}

	/** Logs in by password in the non-web contexts, as the login page does with the code 1234. */
	static void login(String loginName, String password) throws Exception {
		AppRBACRequestContext request = new AppRBACRequestContext("/login");
		request.setParameter("groupId", "");
		request.setParameter("loginName", loginName);
		// The stored password is md5(password). The posted value hashes it again with the session
		// code 1234 set on the next line, and the login is refused without that attribute.
		request.setParameter("password", md5(md5(password) + "1234"));
		request.getSessionContext().setAttribute("com.pelletia.rbac.attachCode", "1234");
		new AccessController(request).login();
	}

	/**
	 * Lower-case hex of the MD5 of the text in the platform's default charset.
	 */
	private static String md5(String text) {
		return MD5.byteToString(new MD5().digest(text.getBytes()));
	}

	/** Whether the logged-in user (or the anonymous one) may open uri with the given parameter. */
	private static boolean allowed(String uri, String name, String value) throws Exception {
		AppRBACRequestContext request = new AppRBACRequestContext(uri);
		if (name != null) {
			request.setParameter(name, value);
		}
		// Only AccessControlException means a refusal; any other exception still fails the test.
		try {
			new AccessController(request).checkPermission();
			return true;
		} catch (AccessControlException ex) {
			return false;
		}
	}

	public void testDecisionsOnTheRolesPermissions() throws Exception {
		// Edit is refused while anonymous, because it is a password-login permission.
		assertFalse(allowed("/policytest/edit.do", "op", "edit"));
		assertTrue("anonymous permission", allowed("/policytest/browse.do", null, null));
		assertTrue("covered by no permission", allowed("/policytest/free.do", null, null));

		login("policyclerk", "secret");
		assertEquals("Policy Clerk", new AppRBACRequestContext("/").getRequestUser().getName());
		assertFalse("without the role", allowed("/policytest/edit.do", "op", "edit"));

		group.grantUserGroupRole(clerk, new BaseGroupRole(group, role));
		// A fresh login after the grant is what the following assertions run under.
		login("policyclerk", "secret");
		assertTrue(allowed("/policytest/edit.do", "op", "edit"));
		// The Edit permission's URL fixes op=edit, so op=delete matches no permission and is let
		// through.
		assertTrue("another op: covered by no permission", allowed("/policytest/edit.do", "op", "delete"));
		assertTrue(allowed("/policytest/browse.do", null, null));
		assertFalse("a certificate login's permission", allowed("/policytest/sign.do", null, null));
	}

	public void testScopedPermissions() throws Exception {
		group.grantUserGroupRole(clerk, new BaseGroupRole(group, role));
		login("policyclerk", "secret");
		// Scope A covers A1, so the request passes. B is outside it, and a request with no dept
		// parameter is refused.
		assertTrue(allowed("/policytest/list.do", "dept", "A1"));
		assertFalse(allowed("/policytest/list.do", "dept", "B"));
		assertFalse(allowed("/policytest/list.do", null, null));

		ScopeAccessEntryController scopes = new ScopeAccessEntryController(clerk, scoped, true);
		assertTrue(scopes.checkPermission("A2"));
		assertFalse(scopes.checkPermission("B"));
		// The sub-scopes of A that the clerk may reach come from the manager's children of A, in
		// the order A1, A2.
		Iterator below = scopes.getAuthorizedSubScope("A");
		assertEquals("A1", ((Scope) below.next()).getId());
		assertEquals("A2", ((Scope) below.next()).getId());

		// The resource's children are ScopeResources for the manager's top scopes, which are the
		// children of "": A, then B.
		Iterator children = scoped.getResource().getChildren();
		assertEquals("A", ((ScopeResource) children.next()).getScope().getId());
		assertEquals("B", ((ScopeResource) children.next()).getScope().getId());
	}

	public void testScopeAddedBeforeItsParentStaysBelowIt() throws Exception {
		// A2 is never added, yet it is expected under A, so the children of an added scope come
		// from the manager. B is never added and does not appear at the top.
		ScopeTreeBuilder tree = new ScopeTreeBuilder(new Departments(), true);
		Departments departments = new Departments();
		// A1 goes in before its parent A; the test requires that it still ends up below A and not
		// at the top.
		tree.addScope(departments.get("A1"), departments.get("A1"), 0);
		tree.addScope(departments.get("A"), departments.get("A"), 0);
		List below = new ArrayList();
		for (Iterator i = tree.getSubScope("A"); i.hasNext();) {
			below.add(((Scope) i.next()).getId());
		}
		assertEquals(Arrays.asList(new String[] { "A1", "A2" }), below);
		Iterator top = tree.getSubScope("");
		assertEquals("A", ((Scope) top.next()).getId());
		assertFalse(top.hasNext());
	}
}
