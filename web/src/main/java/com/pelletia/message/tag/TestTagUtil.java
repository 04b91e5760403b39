/*
 * Runs TagUtil's static helpers on small HTML fragments. The tests strip a tag that carries a
 * {$...} marker, read the name of a self-closed tag that holds a marker, and fill several
 * placeholders from a map.
 */
package com.pelletia.message.tag;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestTagUtil extends TestCase {

	private TagUtil tagUtil = null;
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		tagUtil = new TagUtil();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		tagUtil = null;
		super.tearDown();
	}

	//has input tag;
	//not nested tag;
	public void testClearBodyTag() {
		String html = "< input type = 'button' name='test' onclick='{$prev}'>测试</input>";
		Assert.assertEquals("return value", 
							"测试",
							TagUtil.clearBodyTag(html, "input", "prev"));

	}

	public void testFindInputTagId() {
		String html =
			"< input type = 'button' name='test' value='中文' onclick='{$prev}'/> " +
			"dfasdf " +
			"<a></a>" +
			"中文" +
			"< input type = 'button' name='test' value='中文' onclick='{$next}'/>";
		
		// The first input has no id attribute, so findTagId falls back to its name and yields
		// "test". The second input, marked {$next}, is never matched because find stops at the
		// first hit.
		Assert.assertEquals("return value", 
							"test",
							TagUtil.findTagId(html, "input", "prev"));

	}

	public void testReplace() {
		String src = "start{$icon}{$name}{$description}end";
		Map map = new HashMap();
		// "id" has no placeholder in src, so it only adds one more alternative to the pattern and
		// leaves the output unchanged.
		map.put("id", "[id]");
		map.put("name", "[name]");
		map.put("icon", "[icon]");
		map.put("description", "[description]");
		String expected = "start[icon][name][description]end";
		String actual = TagUtil.replace(src, map);
		System.out.println(actual);
		Assert.assertEquals("return value", 
							expected,
							actual);

	}

}
