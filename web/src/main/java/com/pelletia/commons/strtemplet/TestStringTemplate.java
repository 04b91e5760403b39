/*
 * JUnit test that expands one template against a context whose only attribute, group, is a Group
 * bean with fixed name, attribute and id strings and the current date. It covers a date-format
 * call, a three-deep nested subString chain, a function with a literal argument and a plain
 * ${group.id} reference, and it prints the result.
 */
package com.pelletia.commons.strtemplet;

import java.util.Date;

import junit.framework.TestCase;

public class TestStringTemplate extends TestCase {
	
	public static class Group{
		public Date getDate(){
			return new Date();
		}
		public String getAttribute(String name) {
			return "样例网络技术集团总部单位";
		}
		public String getName(){
			return "样例网络技术集团总部单位";
		}
		public String getId(){
			return "000000";
		}
	}
	
	/*
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'com.pelletia.commons.strtemplet.StringTemplate.getTempletValue(String, StringTempletContext)'
	 */
	public void testGetTempletValue() throws StringTempletException {
		// The nested chain cuts the name to indexes 0 to 9, then 0 to 5, then 0 to 2, one layer
		// per function pass.
		String templet=" $F{dateTimeFormat(${group.date})} $F{subString(${group.attribute(name)},0,9)} $F{userIdToName(00000000001)}  $F{subString($F{subString($F{subString(${group.attribute(name)},0,9)},0,5)},0,2)}--${group.id}";
		StringTempletContext context= new StringTempletContext();
		context.setAttribute("group", new Group());
		
		String expect="样例--000000";
		String value=StringTemplate.getTempletValue(templet, context);
		System.out.println(value);
	}

}
