/*
 * JUnit test that loads nine substring permissions into a PermissionDomain named "root" and checks
 * which requested URIs it implies, including URIs that were never added.
 */
package com.pelletia.rbac.jaas;

import junit.framework.TestCase;

public class TestPermissionDomain extends TestCase {
	private PermissionDomain permissionDomain = null;

/**
 * A fresh domain for each test keeps one test's additions out of the next.
 */
protected void setUp() throws Exception {
	super.setUp();
	permissionDomain = new PermissionDomain("root");
}

protected void tearDown() throws Exception {
	permissionDomain = null;
	super.tearDown();
}


public void testAddPermission() {
	String permissionName0 = "/rbac/permission/test1.jsp";
	String permissionName1 = "/rbac/permission2/test1.jsp";
	String permissionName2 = "/rbac/permission/test2.jsp";
	String permissionName3 = "/mess/permission2/test1.jsp";
	String permissionName4 = "/gc/permission2/test1.jsp";
	String permissionName5 = "bac/permission/test1.jsp";
	String permissionName6 = "bac";
	String permissionName7 = "permission2";
	String permissionName8 = "permission";
System.out.println("dlsfjaskldfjasl;df");
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName0));
System.out.println("dlsfjaskldfjasl;df");
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission( permissionName1));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName2));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName3));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName4));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName5));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName6));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName7));
	permissionDomain.addPermissionDomain(new SubstrURIRBACSecurityPermission(permissionName8));
	
	permissionDomain.navigatorAll(0);

	// Each added name must be implied when it is requested itself.
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName0)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName1)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName2)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName3)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName4)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName5)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName7)));
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission(permissionName8)));
	
	
	// Never added, yet expected true: the URI contains the added names "permission2" and
	// "permission" as substrings.
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission("/gc/permission2/.jsp")));
	// Expected false: none of the nine added names occurs inside "/gc/".
	assertEquals(false, permissionDomain.implies(new SubstrURIRBACSecurityPermission("/gc/")));
	// Expected true because the added name "permission" occurs inside this URI.
	assertEquals(true, permissionDomain.implies(new SubstrURIRBACSecurityPermission("/gc/gc/permission")));
	
}
}
