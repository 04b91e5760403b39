/*
 * Evaluates templates against a context holding a Doc under "doc" and "7" under "no". ${...} reads
 * attributes and bean properties, and $F{...} calls the strtemplet functions. The tests check
 * several functions at once, inner-first nesting, and that anything unresolvable stays as written.
 */
package com.pelletia.commons.strtemplet;

import java.util.GregorianCalendar;

import com.pelletia.commons.datasource.container.BaseResourceContainer;

import junit.framework.TestCase;

/**
 * String templates with the functions of the program's strtemplet bean.
 */
public class StringTemplateTest extends TestCase {

	/**
	 * Fixed property values keep the outputs predictable. GregorianCalendar counts months from 0,
	 * so month 11 is December.
	 */
	public static class Doc {
		public String getTitle() {
			return "Report2026";
		}

		public java.util.Date getIssued() {
			return new GregorianCalendar(2026, 11, 17).getTime();
		}
	}

	private StringTempletContext context = new StringTempletContext();

	protected void setUp() {
		context.setAttribute("doc", new Doc());
		context.setAttribute("no", "7");
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testFunctions() throws Exception {
		// subString(...,0,6) cuts "Report" from the title, and alignString pads "7" to "0007". The
		// two ids map to the names root and Administrator.
		assertEquals("Report/0007/2026-12-17/root/Administrator", StringTemplate.getTempletValue(
				"$F{subString(${doc.title},0,6)}/$F{alignString(${no},4,1,0,0)}/$F{dateTimeFormat(${doc.issued})}"
						+ "/$F{groupIdToName(000000000000)}/$F{userIdToName(0000000000000001)}", context));
	}

	/**
	 * The inner subString gives "Repo" first, and the outer one cuts that to "Re".
	 */
	public void testVariablesNestingAndUnknowns() throws Exception {
		// inner calls first
		assertEquals("Re-7-Report2026", StringTemplate.getTempletValue(
				"$F{subString($F{subString(${doc.title},0,4)},0,2)}-${no}-${doc.title}", context));
		// an unknown function, a failing call, an unknown property and a missing bean stay as written
		String unknowns = "$F{nothing(1)} $F{subString(abc,0,9)} ${doc.nothing} ${nobody.name}";
		// subString(abc,0,9) runs past the end and fails, so like the other three parts it is
		// returned unchanged.
		assertEquals(unknowns, StringTemplate.getTempletValue(unknowns, context));
	}
}
