/*
 * Times the creation of 500 child groups under one BaseGroup, then walks its children three times.
 * It prints millisecond timestamps around each phase so the durations can be read off the console.
 * setUp gives each run a fresh BaseGroup and tearDown drops the reference. The test makes no
 * assertion; only the printed counts and timestamps show the outcome.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;

import java.util.Iterator;

import junit.framework.TestCase;

/**
 * 性能测试
 *  
 */
public class TestPerformance extends TestCase {

	private BaseGroup baseGroup = null;

	protected void setUp() throws Exception {
		super.setUp();
		baseGroup = new BaseGroup();
	}

	protected void tearDown() throws Exception {
		baseGroup = null;
		super.tearDown();
	}

	public void testPerformance() throws Exception {
		System.out.println(System.currentTimeMillis());
		baseGroup.setName("name");
		// Each child takes its name and code from the loop index, so i = 7 gives "child name7" and
		// "code 7". Each child is saved before the next one is created.
		for (int i = 0; i < 500; i++) {
			Group childGroup = baseGroup.createChild("");
			childGroup.setName("child name" + i);
			childGroup.setType("1");
			childGroup.setCode("code " + i);
			childGroup.save();
		}
		System.out.println(System.currentTimeMillis());
		System.out.println("begin getChildren");
		// The first pass renames every child it visits. The count printed afterwards shows how
		// many children getChildren actually returned.
		Iterator iterator = baseGroup.getChildren();
		int count = 0;
		while (iterator.hasNext()) {
			// The cast throws ClassCastException if getChildren yields any Group that is not a
			// BaseGroup.
			Group group = (BaseGroup) iterator.next();
			group.setName("name2");
			count++;
		}
		System.out.println(count);
		System.out.println(System.currentTimeMillis());
		System.out.println("end getChildren");

		System.out.println("begin getChildren");
		System.out.println(System.currentTimeMillis());
		// The second and third passes only count. Their timestamps therefore show iteration cost
		// without the setName calls.
		iterator = baseGroup.getChildren();
		count = 0;
		while (iterator.hasNext()) {
			Group group = (BaseGroup) iterator.next();
			count++;
		}
		System.out.println(count);
		System.out.println(System.currentTimeMillis());
		System.out.println("end getChildren");
		
		System.out.println("begin getChildren");
		System.out.println(System.currentTimeMillis());
		iterator = baseGroup.getChildren();
		count = 0;
		while (iterator.hasNext()) {
			Group group = (BaseGroup) iterator.next();
			count++;
		}
		System.out.println(count);
		System.out.println(System.currentTimeMillis());
		System.out.println("end getChildren");
		// This removal runs only if every earlier step completed; any exception above skips it.
		baseGroup.remove();
	}
}
