package com.pelletia.message;

import java.util.HashMap;
import java.util.Map;

import com.pelletia.message.tag.TagUtil;
import com.pelletia.message.tag.TestTagUtil;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * The content part's own test case that stands alone, in src/main: TestTagUtil (the templet placeholders of the
 * tags). TestMessageListTag only prints, and TestBaseMessage copies every search hit a hundred times.
 */
public class ShippedTestCasesTest {

	public static Test suite() {
		TestSuite suite = new TestSuite("content test cases");
		suite.addTestSuite(TestTagUtil.class);
		suite.addTestSuite(PlaceholderCase.class);
		return suite;
	}

	/** A templet's placeholder is found whatever its letter case (the pattern ignores case). */
	public static class PlaceholderCase extends TestCase {
		public void testLetterCase() {
			Map map = new HashMap();
			map.put("pageCount", "3");
			assertEquals("of 3 pages", TagUtil.replace("of {$pagecount} pages", map));
		}
	}
}
