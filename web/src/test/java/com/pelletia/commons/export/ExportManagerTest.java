/*
 * Exports the root row of RBAC_GROUP and bean objects with ExportManager, then reopens each
 * workbook with jxl and compares whole rows as cell contents joined by "|". testSheetOverflow
 * pushes 60001 maps through commonstest.many to check the rollover to a second sheet and the
 * argument checks. testExcelUtil drives ExcelUtil with explicit columns and titles, once without a
 * template and once with one.
 */
package com.pelletia.commons.export;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.ExcelUtil;

import jxl.Sheet;
import jxl.Workbook;
import junit.framework.TestCase;

/**
 * Excel export of groups by the tests' export element commonstest.groups (template, labels, the type through
 * the code list commonstest.kind), and util.ExcelUtil.
 */
public class ExportManagerTest extends TestCase {

	/**
	 * Returns an open ResultSet on the data source's connection without closing its statement;
	 * tearDown's release covers that.
	 */
	private ResultSet rootGroup() throws Exception {
		PreparedStatement ps = JDBCDataSource.getJDBCDataSource().getConnection()
				.prepareStatement("SELECT ID, NAME, TYPE FROM RBAC_GROUP WHERE ID = ?");
		ps.setString(1, "000000000000");
		return ps.executeQuery();
	}

	/**
	 * Joins a row's cells left to right with "|", giving for example "Id|Name|Kind".
	 */
	private static String row(Sheet sheet, int row) {
		String text = "";
		for (int col = 0; col < sheet.getColumns(); col++) {
			text += (col == 0 ? "" : "|") + sheet.getCell(col, row).getContents();
		}
		return text;
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	public void testExportGroups() throws Exception {
		// The file read back next is target/commonstest-groups.xls.
		ExportManager.export("commonstest.groups", "", rootGroup());
		Sheet sheet = Workbook.getWorkbook(new File("target/commonstest-groups.xls")).getSheet(0);
		// Row 0 holds the title, and only its first cell is compared.
		assertEquals("Group list", row(sheet, 0).split("\\|")[0]);
		assertEquals("Id|Name|Kind", row(sheet, 1));
		// TYPE appears through the code list commonstest.kind as its label, "Normal group".
		assertEquals("000000000000|root|Normal group", row(sheet, 2));
		assertEquals(3, sheet.getRows());

		BaseGroup other = new BaseGroup();
		other.setId("G2");
		other.setName("Second");
		// A type missing from the code list is exported unchanged, as row 3 shows.
		other.setType("unlisted");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportManager.export("commonstest.groups", out,
				Arrays.asList(new Object[] { BaseGroup.getGroup("000000000000"), other }).iterator());
		sheet = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
		assertEquals("000000000000|root|Normal group", row(sheet, 2));
		assertEquals("G2|Second|unlisted", row(sheet, 3));
	}

	/** Past 60000 rows the export goes on in a new sheet with its own labels. */
	public void testSheetOverflow() throws Exception {
		Iterator rows = Collections.nCopies(60001, Collections.singletonMap("name", "x")).iterator();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExportManager.export("commonstest.many", out, rows);
		Workbook book = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray()));
		// A label row plus 60000 objects make sheet 0's 60001 rows. The one object left over goes
		// to sheet 1 under its own label row, which gives 2 rows.
		assertEquals(60001, book.getSheet(0).getRows());
		assertEquals(2, book.getSheet(1).getRows());
		assertEquals("Name", row(book.getSheet(1), 0));
		assertEquals("x", row(book.getSheet(1), 1));

		try {
			// The cast picks the OutputStream overload. The null stream must be rejected with a
			// message naming outputStream.
			ExportManager.export("commonstest.many", (OutputStream) null, rows);
			fail("no stream");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("outputStream"));
		}
		try {
			ExportManager.export("commonstest.many", out, (Iterator) null);
			fail("no objects");
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("objects"));
		}
	}

	public void testExcelUtil() throws Exception {
		// The op(...) column maps the TYPE value through the code list commonstest.kind.
		String[] cols = { "ID", "op(commonstest.kind,TYPE)" };
		String[] titles = { "Id", "Kind" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null template writes into a new sheet, where labels start at row 1.
		ExcelUtil.export(null, out, cols, titles, rootGroup());
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
		// a new sheet leaves row 0 empty
		assertEquals("Id|Kind", row(sheet, 1));
		assertEquals("000000000000|Normal group", row(sheet, 2));

		// With a template, labels land at row 3 and data at row 4. These columns name bean
		// properties in lower case.
		ExcelUtil.export("target/test-classes/commonstest/groups-template.xls", "target/commonstest-excelutil.xls",
				new String[] { "id", "op(commonstest.kind,type)" }, titles,
				Arrays.asList(new Object[] { BaseGroup.getGroup("000000000000") }).iterator());
		sheet = Workbook.getWorkbook(new File("target/commonstest-excelutil.xls")).getSheet(0);
		assertEquals("Id|Kind", row(sheet, 3));
		assertEquals("000000000000|Normal group", row(sheet, 4));
	}
}
