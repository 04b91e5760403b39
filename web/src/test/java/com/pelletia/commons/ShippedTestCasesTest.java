package com.pelletia.commons;

import com.pelletia.commons.datasource.jdbc.TestSQLParser;
import com.pelletia.util.TestStringUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The commons part's own test cases, which sit in src/main: TestSQLParser and TestStringUtil.
 */
public class ShippedTestCasesTest {

	public static Test suite() {
		TestSuite suite = new TestSuite("commons test cases");
		suite.addTestSuite(TestSQLParser.class);
		suite.addTestSuite(TestStringUtil.class);
		return suite;
	}
}
