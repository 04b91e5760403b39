/*
 * Builds a MessageListTag with id "pageAction" before each test and calls its getPageStr with an
 * empty PageCondition, a PageResult holding fixed counts, and a template of {$...} placeholders.
 * The returned string is printed to standard output.
 */
package com.pelletia.message.tag;

import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import junit.framework.TestCase;

public class TestMessageListTag extends TestCase {

	private MessageListTag messageListTag = null;
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		messageListTag = new MessageListTag ();
		messageListTag.setId("pageAction");
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		messageListTag = null;
		super.tearDown();
	}

	/** getPageStr 函数的测试*/
	public void testGetPageStr() {
		PageCondition pageCondition = new PageCondition(); 
		
		PageResult pageResult = new PageResult();
		// These three counts are the only PageResult values the test sets; every other field keeps
		// what the no-argument constructor gives it.
		pageResult.setCount(10);
		pageResult.setDownLeftCount(10);
		pageResult.setUpLeftCount(20);
		String pageString = 
			"当前页{$pageIndex}  " + 
			"页数{$pageCount}  " + 
			"总行数{$totalRows}  " + 
			"<a href='#' onclick='{$first}'>首 页</a>" + 
			"  <a href='#' onclick='{$prev}'>前一页</a>" + 
			"  <a href='#' onclick='{$next}'>下一页</a>" + 
			"  <a href='#' onclick='{$last}'>尾 页</a> ";
		System.out.println(messageListTag.getPageStr(pageCondition,
													pageResult, 
													pageString));
	}

}
