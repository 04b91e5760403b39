/*
 * A JUnit fixture that builds a fresh ParameterTextTag with its property set to "property" before
 * each test and drops the reference afterwards.
 */
package com.pelletia.commons.param.tag;

import junit.framework.TestCase;

public class TestParameterTextNotifierTag extends TestCase {

	private ParameterTextTag tag = null;

	protected void setUp() throws Exception {
		super.setUp();
		tag = new ParameterTextTag();
		tag.setProperty("property");		
	}


	protected void tearDown() throws Exception {
		tag = null;
		super.tearDown();
	}


	public void testGetOutStr() throws Exception {
		Object contents = null;
	}

}
