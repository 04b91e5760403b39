package com.pelletia.message;

import com.pelletia.message.tag.TestTagUtil;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * The content part's own test case that stands alone, in src/main: TestTagUtil (the templet placeholders of the
 * tags). TestMessageListTag only prints, and TestBaseMessage copies every search hit a hundred times.
 */
public class ShippedTestCasesTest {

	public static Test suite() {
		TestSuite suite = new TestSuite("content test cases");
		suite.addTestSuite(TestTagUtil.class);
		return suite;
	}
}
