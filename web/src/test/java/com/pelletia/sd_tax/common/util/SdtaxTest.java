/*
 * Checks the sdtax parameter managers, the GBK-aware RBAC managers, the flat key generator and an
 * export through a code list, against the test database. fixture() deletes, then reinserts, rows
 * whose ids start with T_9 or T-sgy and offices coded 19901, so it can run again; CodeListsIT
 * calls it too. Stored text goes through iso(), which reads GBK bytes as ISO-8859-1, one char a
 * byte. Results read through the factories and managers are compared with stored(), which reads
 * the raw column over plain JDBC. tearDown calls releaseAllResource after each test.
 */
package com.pelletia.sd_tax.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.commons.export.ExportManager;
import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.base.BaseParameterManager;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.param.base.SQLParameterManager;
import com.pelletia.commons.param.config.SQLParameterConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseMenu;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.GroupManager;
import com.pelletia.rbac.dao.MenuManager;
import com.pelletia.rbac.dao.UserManager;
import com.pelletia.rbac.dao.jdbc.JDBCExtendObjectKeyGenerator;

import jxl.Sheet;
import jxl.Workbook;
import junit.framework.TestCase;

/**
 * The customer's parts on their rules: the code lists' prefixes, the GBK managers of the alternative rbac
 * settings, the flat keys and the export through a code list. Names in the fxyj tables and of the type 'S'
 * users are GBK text stored one character a byte.
 */
public class SdtaxTest extends TestCase {

	/**
	 * Each GBK byte becomes one char from 0 to 255, so a two-byte character becomes two chars;
	 * this is the form expected in the raw columns.
	 */
	private static String iso(String text) throws Exception {
		return new String(text.getBytes("GBK"), "ISO-8859-1");
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
	}

	/**
	 * Binds every value as a string to the placeholders in order and runs one update.
	 */
	private static void run(Connection c, String sql, String... values) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, values[i]);
		}
		ps.executeUpdate();
		ps.close();
	}

	/**
	 * Opens its own connection and returns the first column of the first row, or null when no row
	 * matches.
	 */
	private static String stored(String sql, String id) throws Exception {
		Connection c = connect();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, id);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Every test starts from the same fixture rows.
	 */
	protected void setUp() throws Exception {
		fixture();
	}

	/** Groups by their codes, type 'S' users, tax offices and an indicator, for the code lists. */
	public static void fixture() throws Exception {
		Connection c = connect();
		try {
			// Deletes come first so the fixture can be rerun; the id and code patterns match only
			// rows this fixture inserts.
			run(c, "DELETE FROM RBAC_GROUP WHERE ID LIKE 'T_9%'");
			run(c, "DELETE FROM RBAC_USER WHERE ID LIKE 'T-sgy%'");
			run(c, "DELETE FROM fxyj.VIEW_SWJG_CXTJ WHERE SWJGDM LIKE '19901%'");
			run(c, "DELETE FROM fxyj.DM_YJZB WHERE YJZB_DM = 'T01'");
			String group = "INSERT INTO RBAC_GROUP (ID, PARENTID, CODE, NAME, BRIEFNAME, NODENAME, DESCRIPTION, TYPE, VALID)"
					+ " VALUES (?, '000000000000', ?, ?, '', '', '', 'normal', '1')";
			// The group codes feed the prefixes in testCodeListPrefixes: two office codes under
			// 19901, and a province code that matches no test user or office.
			run(c, group, "T_9even", "19901200000", "even");
			run(c, group, "T_9odd", "19901000000", "odd");
			run(c, group, "T_9province", "13700000000", "province");
			String user = "INSERT INTO RBAC_USER (ID, LOGINNAME, PASSWORD, NAME, GROUPID, DESCRIPTION, CREATEDATE, TYPE, VALID)"
					+ " VALUES (?, ?, '', ?, ?, '', '', ?, '1')";
			// The GROUPID values are office codes that the lists match by prefix; only type S
			// users are listed, so T-sgy3, type normal, never appears.
			run(c, user, "T-sgy1", "T-sgy1", iso("张三"), "19901200001", "S");
			run(c, user, "T-sgy2", "T-sgy2", iso("李四"), "19901210000", "S");
			run(c, user, "T-sgy3", "T-sgy3", iso("王五"), "19901200002", "normal");
			run(c, "INSERT INTO fxyj.VIEW_SWJG_CXTJ VALUES (?, ?)", "19901200000", iso("济南市税务局"));
			run(c, "INSERT INTO fxyj.VIEW_SWJG_CXTJ VALUES (?, ?)", "19901210000", iso("历下区税务局"));
			run(c, "INSERT INTO fxyj.DM_YJZB VALUES ('T01', ?, 'ZZS', 'tjc')", iso("增值税税负率"));
		} finally {
			c.close();
		}
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	/** "code name" of each parameter, in order; a list with a condition gets it as its one condition. */
	private static String list(String type, String condition) throws Exception {
		// A null condition passes a null list rather than an empty one.
		Iterator params = ParameterDataSetFactory.getParameterDataSetFactory()
				.getParamDataSet(type, condition == null ? null : new ArrayList(Arrays.asList(condition))).getParameters();
		String text = "";
		while (params.hasNext()) {
			Parameter p = (Parameter) params.next();
			// Puts a comma before every entry but the first and marks each invalid parameter.
			text += (text.equals("") ? "" : ", ") + p.getCode() + " " + p.getName() + (p.isValid() ? "" : " invalid");
		}
		return text;
	}

	public void testCodeListPrefixes() throws Exception {
		// 19901200000 -> 199012, even: one '0' more; 19901000000 -> 19901, odd, as it is
		assertEquals("T-sgy1 张三", list("sdtax.sgy", "T_9even"));
		assertEquals("T-sgy1 张三, T-sgy2 李四", list("sdtax.sgy", "T_9odd"));
		// 13700000000 strips to 137, three digits, which matches no test user.
		assertEquals("", list("sdtax.sgy", "T_9province"));
		// The office list uses the same prefixes on office codes.
		assertEquals("19901200000 济南市税务局", list("sdtax.swjg", "T_9even"));
		assertEquals("19901200000 济南市税务局, 19901210000 历下区税务局", list("sdtax.swjg", "T_9odd"));
		// the shared connection stays open for the rest of the request
		assertFalse(JDBCDataSource.getJDBCDataSource("jdbc.default").getConnection().isClosed());

		// the configured SQL: no condition drops its where clause
		assertEquals("19901210000 历下区税务局", list("sdtax.swjgSql", "1990121%"));
		// contains rather than equality, since without its where clause the query returns every
		// office.
		assertTrue(list("sdtax.swjgSql", null).contains("19901200000 济南市税务局, 19901210000 历下区税务局"));

		// The row inserted as T01 under ZZS with tjc lists with code ZZS;T01;tjc and a |_ name,
		// after ZZS and any of its other children.
		String indicators = list("sdtax.zb", null);
		assertTrue(indicators, indicators.startsWith("DQSF 地区税负, "));
		assertTrue(indicators, indicators.matches(".*ZZS 增值税, (ZZS;[^,]*, )*ZZS;T01;tjc \\|_增值税税负率, .*CGS 车购税.*"));
	}

	public void testConfiguredSqlValidFlag() throws Exception {
		// column 5 of the configured SQL is the valid flag
		SQLParameterConfig config = new SQLParameterConfig();
		config.setDataSource("jdbc.default");
		// ORDER BY 1 fixes the order, so the first parameter read is the one flagged true.
		config.setSqlStr("SELECT '1', 'a', 'A', '', 'true' UNION ALL SELECT '2', 'b', 'B', '', 'false' ORDER BY 1");
		// the commons manager that this one copies reads the flag the same way
		BaseParameterManager[] managers = { new SdtaxSQLParameterManager(), new SQLParameterManager() };
		for (int i = 0; i < managers.length; i++) {
			managers[i].setParamterConfig(config);
			Iterator params = managers[i].getParameterDataSet(null).getParameters();
			assertTrue(((Parameter) params.next()).isValid());
			assertFalse(((Parameter) params.next()).isValid());
		}
	}

	/**
	 * The alternative settings come from the classpath, and each manager is built by reflection
	 * from the class name they give.
	 */
	public void testGbkRoundTripThroughTheAlternativeSettings() throws Exception {
		RBACConfig config = (RBACConfig) new XmlBeanFactory(new ClassPathResource("sdtax/components.rbac.xml")).getBean("rbac");
		GroupManager groups = (GroupManager) Class.forName(config.getGroup().getManagerClassName()).newInstance();
		UserManager users = (UserManager) Class.forName(config.getUser().getManagerClassName()).newInstance();
		MenuManager menus = (MenuManager) Class.forName(config.getMenu().getManagerClassName()).newInstance();

		// The ids T_9gbk and T-sgy-gbk match fixture's deletes, so the next setUp clears them; the
		// menu gets no such cleanup and is removed in finally.
		Group group = BaseGroup.getRootGroup().createChild("淄博市税务局");
		group.setId("T_9gbk");
		group.setCode("13703");
		group.setBriefName("淄博");
		group.setNodeName("淄博");
		group.setDescription("");
		groups.add(group);
		assertEquals("淄博市税务局", group.getName());
		try {
			// A second add with id T_9gbk must be refused with DataAccessException.
			groups.add(group);
			fail("the id is taken");
		} catch (DataAccessException expected) {
		}
		// a failed save leaves the caller's text as it was
		assertEquals("淄博市税务局", group.getName());
		assertEquals("淄博市税务局", groups.get("T_9gbk").getName());
		// The raw column holds the iso() form, so the manager encodes on write and decodes on
		// read.
		assertEquals(iso("淄博市税务局"), stored("SELECT NAME FROM RBAC_GROUP WHERE ID = ?", "T_9gbk"));

		User user = BaseGroup.getRootGroup().createUser("张税管", "T-sgy-gbk");
		user.setId("T-sgy-gbk");
		user.setDescription("税管员");
		users.add(user);
		assertEquals("张税管", users.get("T-sgy-gbk").getName());
		// The two-argument get looks the user up within the root group.
		assertEquals("税管员", users.get(BaseGroup.getRootGroup().getId(), "T-sgy-gbk").getDescription());
		assertEquals(iso("张税管"), stored("SELECT NAME FROM RBAC_USER WHERE ID = ?", "T-sgy-gbk"));

		Menu menu = new BaseMenu();
		menu.setId("T-menu-gbk");
		menu.setParentId("0000000000000000");
		menu.setDisplay("代码表");
		menu.setDescription("");
		menus.add(menu);
		try {
			assertEquals("代码表", menus.get("T-menu-gbk").getDisplay());
			assertEquals(iso("代码表"), stored("SELECT DISPLAY FROM RBAC_MENU WHERE ID = ?", "T-menu-gbk"));
		} finally {
			menus.remove("T-menu-gbk");
		}
	}

	/**
	 * JDBCExtendObjectKeyGenerator gives a new group a twelve-digit key, one more than the last,
	 * and stores that last value in RBAC_OBJECT_MAXKEY under group 000000.
	 */
	public void testFlatKeys() throws Exception {
		JDBCExtendObjectKeyGenerator generator = new JDBCExtendObjectKeyGenerator();
		Group child = BaseGroup.getRootGroup().createChild("keys");
		String first = (String) generator.getKey(child);
		String second = (String) generator.getKey(child);
		assertEquals(12, first.length());
		// Compared as numbers, so leading zeros do not matter: 000000000041 and 000000000042
		// differ by one.
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
		assertEquals(second, stored("SELECT MAXVALUE FROM RBAC_OBJECT_MAXKEY WHERE KEYNAME = 'RBAC_GROUP' AND GROUPID = ?",
				"000000"));
		// The root group gets twelve zeros, not a counter value.
		assertEquals("000000000000", generator.getKey(BaseGroup.getRootGroup()));
		User user = child.createUser("typed", "typed");
		user.setId("T-typed");
		// A user whose id is already set keeps that id as its key.
		assertEquals("T-typed", generator.getKey(user));
	}

	public void testExportTranslatesCodesThroughACodeList() throws Exception {
		Group office = BaseGroup.getGroup("T_9even");
		// P and U are built but never saved; the export reads only their fields.
		Group placeholder = BaseGroup.getRootGroup().createChild("x");
		placeholder.setId("P");
		placeholder.setCode("19901210000");
		placeholder.setDescription("99999");
		Group unknown = BaseGroup.getRootGroup().createChild("y");
		unknown.setId("U");
		unknown.setCode("nowhere");
		unknown.setDescription(null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Codes found in the office list come out as office names and an unknown code comes out as
		// it is; descriptions 99999 and null both come out empty.
		ExportManager.export("commonstest.sdtax", out, Arrays.asList(new Object[] { office, placeholder, unknown }).iterator());
		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
		List rows = new ArrayList();
		// Only the last four rows are read, the header and the three groups; the rows above them
		// are not checked.
		for (int row = sheet.getRows() - 4; row < sheet.getRows(); row++) {
			rows.add(sheet.getCell(0, row).getContents() + "|" + sheet.getCell(1, row).getContents() + "|"
					+ sheet.getCell(2, row).getContents());
		}
		assertEquals(Arrays.asList("Id|Tax office|Description", "T_9even|济南市税务局|", "P|历下区税务局|", "U|nowhere|"), rows);
	}
}
