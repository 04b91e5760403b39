/*
 * JUnit 3 tests for StringUtil's string splitting and its trailing-zero trimming.
 */
package com.pelletia.util;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TestStringUtil extends TestCase
{
	private StringUtil util = null;

	protected void setUp() throws Exception
	{
		super.setUp();
		util = null;
	}

	protected void tearDown() throws Exception
	{
		util = null;
		super.tearDown();
	}

	/**
	 * Has no assertion; it passes as long as the call throws nothing.
	 */
	public void testSplitString()
	{
		String string = "nfsx|一般授信流程|01|true";
		util.splitString(string, "|");
	}

	/**
	 * The cases show that only trailing zeros are dropped: "10000" becomes "1" and an all-zero
	 * string becomes empty, while leading or inner zeros stay, as in "00001" and "10001".
	 */
	public void testTrimStringNumberRightZero()
	{
		String string = "00000";
		String expected_return = "";
		String actual_return_value = util.trimStringNumberRightZero(string);

		Assert.assertEquals("return value", expected_return, actual_return_value);

		string = "00001";
		expected_return = "00001";
		actual_return_value = util.trimStringNumberRightZero(string);

		Assert.assertEquals("return value", expected_return, actual_return_value);

		string = "10000";
		expected_return = "1";
		actual_return_value = util.trimStringNumberRightZero(string);

		Assert.assertEquals("return value", expected_return, actual_return_value);

		string = "10001";
		expected_return = "10001";
		actual_return_value = util.trimStringNumberRightZero(string);

		Assert.assertEquals("return value", expected_return, actual_return_value);
	}

}
