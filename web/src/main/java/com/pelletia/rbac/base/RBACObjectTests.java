/*
 * Gathers six test classes of this package into one JUnit 3 suite. Each class is loaded by name
 * and cached in a static field, so a missing class fails only when suite() runs.
 */
package com.pelletia.rbac.base;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * 用TestSute将所单元测试组织在一起
 */
public class RBACObjectTests extends TestCase {

	public RBACObjectTests(String name) {
		super(name);
	}

	/**
	 * 用TestSute将所单元测试组织在一起
	 * 
	 * @return suite
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();

		// The lookup by name happens only on the first call; later calls reuse the cached Class.
		// The same pattern repeats for each class below.
		suite.addTestSuite((testBaseGroupClass == null) ? (testBaseGroupClass = classForName("com.pelletia.rbac.base.TestBaseGroup"))
				: testBaseGroupClass);
		suite.addTestSuite((testBaseResourceClass == null) ? (testBaseResourceClass = classForName("com.pelletia.rbac.base.TestBaseResource"))
				: testBaseResourceClass);
		suite.addTestSuite((testBaseRoleClass == null) ? (testBaseRoleClass = classForName("com.pelletia.rbac.base.TestBaseRole"))
				: testBaseRoleClass);
		suite.addTestSuite((testBaseUserClass == null) ? (testBaseUserClass = classForName("com.pelletia.rbac.base.TestBaseUser"))
				: testBaseUserClass);
		suite.addTestSuite((testMassCreateClass == null) ? (testMassCreateClass = classForName("com.pelletia.rbac.base.TestMassCreate"))
				: testMassCreateClass);
		suite.addTestSuite((testPerformanceClass == null) ? (testPerformanceClass = classForName("com.pelletia.rbac.base.TestPerformance"))
				: testPerformanceClass);
		return suite;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			// ClassNotFoundException is checked, so it becomes an Error, which lets suite()
			// declare no throws clause; only the message is kept.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static Class testBaseGroupClass;

	static Class testBaseResourceClass;

	static Class testBaseRoleClass;

	static Class testBaseUserClass;

	static Class testMassCreateClass;

	static Class testPerformanceClass;

}
