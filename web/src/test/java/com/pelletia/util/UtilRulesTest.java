package com.pelletia.util;

import java.util.Arrays;
import java.util.Date;

import junit.framework.TestCase;

/**
 * The string and date rules that keys, URL lists, login fields and log dates rest on.
 */
public class UtilRulesTest extends TestCase {

	public void testStringRules() {
		assertEquals("", StringUtil.trim(null));
		assertEquals("admin", StringUtil.trim(" admin "));
		// literal delimiters, positions kept, no delimiter gives one token
		assertEquals(Arrays.asList("/a.do", "b=1|c"), StringUtil.splitString("/a.do?b=1|c", "?"));
		assertEquals(Arrays.asList("a", "", "b"), StringUtil.splitString("a||b", "|"));
		assertEquals(Arrays.asList("/x.jsp"), StringUtil.splitString("/x.jsp", ";"));
		// key counters: padded to the length, carried past it
		assertEquals("0001", StringUtil.stringNumberAdd("0", 1, 4));
		assertEquals("0100", StringUtil.stringNumberAdd("0099", 1, 4));
		assertEquals("10000", StringUtil.stringNumberAdd("9999", 1, 4));
		assertEquals("000000000000000000001", StringUtil.stringNumberAdd("0", 1, 21));
		// group key prefixes
		assertEquals("", StringUtil.trimStringNumberRightZero("000000000000"));
		assertEquals("001001", StringUtil.trimStringNumberRightZero("001001000000"));
	}

	public void testDateRules() throws Exception {
		String now = DateUtil.getFormatedCurDateString("-");
		assertTrue(now, now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertTrue(DateUtil.getFormatedDateString(0L, "-").compareTo(now) < 0);
		Date day = DateUtil.parseDate("2026-12-17");
		assertEquals("2026-12-17", DateUtil.getFormatedDateString(day));
		assertEquals("2026-12-07", DateUtil.getFormatedDateString(DateUtil.getPreviousDays(day, 10)));
		assertEquals("", DateUtil.getFormatedDateString(null));
		assertNull(DateUtil.parseDate(" "));
	}
}
