/*
 * Runs three helpers against the test database named by the jdbc.default.url system property. The
 * paging test checks the SQL text SQLBreakPage builds, then how PageGenerator fills a PageListData
 * before its paging query fails on PostgreSQL. The DBHandle test points the name pelletia at that
 * same URL through a jdbc.odbc system property and round-trips rows in fxyj.DM_YJZB. The
 * Log4jServlet test writes a config file into its folder and checks the logger level that file
 * sets.
 */
package com.pelletia.sd_tax.common.util;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import com.pelletia.commons.datasource.hibernate.PageListData;
import com.pelletia.exception.DataAccessException;

import junit.framework.TestCase;

/**
 * The customer's helpers from a caller: the paging SQL, DBHandle through the stand-in JDBC-ODBC bridge (the data
 * source name is a setting naming the test database), Log4jServlet with a file in its folder.
 */
public class HelpersTest extends TestCase {

	/**
	 * Has a lowercase from and a Mynum column, the alias the paging SQL filters on as myNum.
	 */
	private static final String QUERY = "select row_number() over (order by id) as Mynum, id from rbac_group";

	public void testPagingSql() throws Exception {
		// Page 2 of size 10 covers rows 11 to 20: (2 - 1) * 10 + 1 = 11 and 2 * 10 = 20.
		assertEquals(" SELECT *\tFROM (" + QUERY + " ) where myNum>=11 and myNum<=20", SQLBreakPage.getPageSQL(QUERY, 2, 10));
		// The count query keeps the text from the from keyword on and puts select count(*) before
		// it.
		assertEquals("select count(*) from rbac_group", SQLBreakPage.getCountSql(QUERY));
		try {
			// With only an uppercase FROM, the search for from finds nothing and the substring
			// throws StringIndexOutOfBoundsException, as this case expects.
			SQLBreakPage.getCountSql("SELECT ID FROM RBAC_GROUP");
			fail("only a lowercase from is found");
		} catch (StringIndexOutOfBoundsException expected) {
		}

		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		try {
			PageListData page = new PageListData();
			try {
				// Page -2 and an empty size: the count runs and fills the page first, then the
				// paging query fails, so the fields are checked after the exception.
				new PageGenerator().sqlQueryPage(c, QUERY, page, "-2", "");
				fail("PostgreSQL runs no Oracle paging query");
			} catch (DataAccessException expected) {
				assertTrue(expected.getMessage(), expected.getMessage().startsWith("分页失败"));
			}
			// counted before the page's query: a negative page is the first, no size is 10 a page
			assertEquals(1, page.getPage());
			assertEquals(10, page.getPageSize());
			assertTrue(page.getCount() > 0);
			// The page count rounds up, e.g. 25 rows give (25 + 9) / 10 = 3 pages.
			assertEquals((page.getCount() + 9) / 10, page.getPageCount());
			// a page size of 0 is the default too
			try {
				new PageGenerator().sqlQueryPage(c, QUERY, page, "1", "0");
				fail("PostgreSQL runs no Oracle paging query");
			} catch (DataAccessException expected) {
			}
			assertEquals(10, page.getPageSize());
		} finally {
			c.close();
		}
	}

	public void testDBHandleThroughTheBridge() throws Exception {
		// Points the name pelletia, used by connect below, at the test database's URL.
		System.setProperty("jdbc.odbc.pelletia", System.getProperty("jdbc.default.url"));
		DBHandle db = new DBHandle();
		db.connect("pelletia", "postgres", "");
		try {
			// Clears rows an earlier run may have left; its count is not checked since there may
			// be none.
			db.delete("DELETE FROM fxyj.DM_YJZB WHERE YJZB_DM LIKE 'T1_'");
			assertEquals(1, db.insert("INSERT INTO fxyj.DM_YJZB VALUES ('T11', 'a', 'ZG', 'x')"));
			assertEquals(1, db.insert("INSERT INTO fxyj.DM_YJZB VALUES ('T12', 'b', 'ZG', NULL)"));
			assertEquals(1, db.update("UPDATE fxyj.DM_YJZB SET YJZB_MC = 'c' WHERE YJZB_DM = 'T12'"));
			// select returns one flat list, row after row and column by column, with SQL NULL as
			// null.
			assertEquals(Arrays.asList("T11", "a", "x", "T12", "c", null),
					db.select("SELECT YJZB_DM, YJZB_MC, YJZB_JC FROM fxyj.DM_YJZB WHERE YJZB_DM LIKE 'T1_' ORDER BY 1"));
			assertEquals(2, db.delete("DELETE FROM fxyj.DM_YJZB WHERE YJZB_DM LIKE 'T1_'"));
		} finally {
			db.close();
		}
		try {
			// A name with no property behind it fails in connect with DBException.
			new DBHandle().connect("nosuch", "postgres", "");
			fail("unknown data source name");
		} catch (DBException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("Data source name not found: nosuch"));
		}
	}

	/** Log4jServlet reads its file from the folder /bea/pelletia; the test puts one there and takes it away. */
	public void testLog4jServletConfiguresFromItsFolder() throws Exception {
		File folder = new File("/bea/pelletia");
		// made is true only when this test created the folder, so only then does finally delete it
		// and its parent.
		boolean made = !folder.exists() && folder.mkdirs();
		File file = new File(folder, "sdtax-test-log4j.xml");
		try {
			FileWriter out = new FileWriter(file);
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE log4j:configuration SYSTEM \"log4j.dtd\">\n"
					+ "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">\n"
					+ "  <logger name=\"application.sdtaxtest\"><level value=\"debug\"/></logger>\n</log4j:configuration>\n");
			out.close();
			// Before init the logger has no level of its own, so getLevel is null.
			assertNull(Logger.getLogger("application.sdtaxtest").getLevel());
			// The servlet asks getInitParameter for the file name and looks for that file in
			// /bea/pelletia.
			new Log4jServlet().init(new ServletConfig() {
				public String getServletName() {
					return "log4j";
				}

				public ServletContext getServletContext() {
					return null;
				}

				public String getInitParameter(String name) {
					return name.equals("LoggerConfigFilePath") ? "sdtax-test-log4j.xml" : null;
				}

				public Enumeration getInitParameterNames() {
					return Collections.enumeration(Arrays.asList("LoggerConfigFilePath"));
				}
			});
			assertEquals(Level.DEBUG, Logger.getLogger("application.sdtaxtest").getLevel());
		} finally {
			file.delete();
			if (made) {
				folder.delete();
				// File.delete does nothing on a folder that is not empty, so an existing /bea with
				// other content stays.
				folder.getParentFile().delete();
			}
		}
	}
}
