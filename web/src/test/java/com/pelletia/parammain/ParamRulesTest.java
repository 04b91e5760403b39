/*
 * Checks the code-table model directly against the database, without pages. Classes, extension
 * fields and params are saved through their own objects, and results are read back through the
 * model or by counting rows in its tables. Each test makes classes named by a per-instance token
 * and removes them at its end, and tearDown releases all held resources after every test. The
 * export/import and SQL tree tests go through the util classes on files and queries, and the field
 * store test uses the JDBC store alone.
 */
package com.pelletia.parammain;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.dao.jdbc.JDBCParamExtfield;
import com.pelletia.parammain.ext.ZwzdParam;
import com.pelletia.parammain.rbac.AuthTypeScopeManager;
import com.pelletia.parammain.rbac.ParamClassScopeManager;
import com.pelletia.parammain.util.ParamExportUtil;
import com.pelletia.parammain.util.ParamImportUtil;
import com.pelletia.parammain.util.ParamTreeSQLImportUtil;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Iterator;

import junit.framework.TestCase;

/**
 * The rules the code-table jobs rest on: codes unique within a class, cascading deletes, paging by display
 * order, the export/import round trip, extension classes, the SQL tree import and the GBK field store.
 */
public class ParamRulesTest extends TestCase {

	/**
	 * nanoTime keeps names distinct per test instance; the token names classes and, in the round
	 * trip, the module too.
	 */
	private final String unique = "r" + System.nanoTime();

	protected void tearDown() throws Exception {
		// Runs after each test, pass or fail, so resources held by one test do not carry into the
		// next.
		BaseResourceContainer.releaseAllResource();
	}

	private ParamClass newClass(String type) throws Exception {
		ParamClass paramClass = new BaseParamClass();
		paramClass.setName(unique);
		paramClass.setDisplay(unique);
		paramClass.setType(type);
		// A tree class, so its params may have children.
		paramClass.setTree(true);
		paramClass.save();
		return paramClass;
	}

	/**
	 * Returns the param so a saved param can be chained into createChild or saved again.
	 */
	private static Param save(Param param, String code, String name, String displayOrder) throws Exception {
		param.setCode(code);
		param.setName(name);
		param.setDisplayOrder(displayOrder);
		param.save();
		return param;
	}

	private static int count(String table, String column, String id) throws Exception {
		// A plain connection to the default data source's URL, separate from the model under test,
		// closed in finally even when the query fails.
		Connection connection = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		try {
			// COUNT(*) always yields one row, so next() needs no check.
			ResultSet rs = connection.createStatement().executeQuery(
					"SELECT COUNT(*) FROM " + table + " WHERE " + column + " = '" + id + "'");
			rs.next();
			return rs.getInt(1);
		} finally {
			connection.close();
		}
	}

	public void testCodeIsUniqueWithinItsClass() throws Exception {
		ParamClass one = newClass("parammain");
		Param param = save(one.createParam(""), "01", "One", "");
		// Saving the same param again with its own code is allowed; only another param with that
		// code is refused.
		save(param, "01", "One again", "");
		try {
			save(one.createParam(""), "01", "Other", "");
			fail();
		} catch (IllegalCodeException ex) {
		}
		ParamClass two = newClass("parammain");
		// The same code in a second class is accepted, so uniqueness holds per class.
		save(two.createParam(""), "01", "In another class", "");
		one.remove();
		two.remove();
	}

	public void testDeletesCascade() throws Exception {
		ParamClass paramClass = newClass("parammain");
		ParamExtfield field = paramClass.createParamExtfield("rgb");
		field.save();
		Param root = paramClass.createParam("");
		root.setAttribute("rgb", "#f00");
		save(root, "1", "Root", "");
		Param child = root.createChild("");
		child.setAttribute("rgb", "#800");
		save(child, "11", "Child", "");
		Param grandchild = child.createChild("");
		grandchild.setAttribute("rgb", "#400");
		save(grandchild, "111", "Grandchild", "");
		Param other = paramClass.createParam("");
		other.setAttribute("rgb", "#0f0");
		save(other, "2", "Other", "");
		// One value row for each of the four params that set rgb.
		assertEquals(4, count("PARAM_EXTVALUE", "EXTFIELDID", field.getId()));

		// Removing the root takes its child and grandchild and their values, leaving one param and
		// one value, both Other's.
		root.remove();
		assertEquals(1, count("PARAM_PARAM", "CLASSID", paramClass.getId()));
		assertEquals(1, count("PARAM_EXTVALUE", "EXTFIELDID", field.getId()));
		// The new child sets no rgb, so it adds a param but no value row; removing the class must
		// still clear params, values, fields and the class row.
		save(other.createChild(""), "21", "Child", "");
		paramClass.remove();
		assertEquals(0, count("PARAM_PARAM", "CLASSID", paramClass.getId()));
		assertEquals(0, count("PARAM_EXTVALUE", "EXTFIELDID", field.getId()));
		assertEquals(0, count("PARAM_EXTFIELD", "CLASSID", paramClass.getId()));
		assertEquals(0, count("PARAM_CLASS", "ID", paramClass.getId()));
	}

	public void testPagesFollowDisplayOrder() throws Exception {
		ParamClass paramClass = newClass("parammain");
		// Saved out of order; display orders 1, 2 and 3 put them as A, B, C.
		save(paramClass.createParam(""), "c", "C", "3");
		save(paramClass.createParam(""), "a", "A", "1");
		save(paramClass.createParam(""), "b", "B", "2");
		PageCondition page = new PageCondition();
		page.setRows(2);
		PageResult first = paramClass.getRootParams("", page, false);
		assertEquals("A B", names(first.getPageIterator()));
		// The next page is asked for downward from the first page's last id, and holds only C.
		page.setOrder(PageCondition.SEARCH_DOWN);
		page.setStartId(first.getLastId());
		assertEquals("C", names(paramClass.getRootParams("", page, false).getPageIterator()));
		paramClass.remove();
	}

	private static String names(Iterator params) {
		StringBuffer names = new StringBuffer();
		while (params.hasNext()) {
			// A space goes before every name but the first; an empty iterator gives an empty
			// string.
			names.append(names.length() == 0 ? "" : " ").append(((Param) params.next()).getName());
		}
		return names.toString();
	}

	public void testExportImportRoundTrip() throws Exception {
		// The class's type is the token, which is also the module exported, so the file holds just
		// this class.
		ParamClass paramClass = newClass(unique);
		paramClass.createParamExtfield("rgb").save();
		Param root = save(paramClass.createParam(""), "1", "红", "9");
		root.setAttribute("rgb", "#f00");
		root.setDescription("说明");
		root.setValid(false);
		root.save();
		save(root.createChild(""), "11", "深红", "8");
		File file = File.createTempFile("params", ".xml");
		ParamExportUtil.export(new String[] { unique }, file.getPath());
		// The export is written in GBK and declares that encoding in its XML header.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "GBK").startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?>"));
		paramClass.remove();

		StringWriter out = new StringWriter();
		// Imported as a user found by group and login name; the report goes to a string and is not
		// checked.
		ParamImportUtil.importParams(file.getPath(), BaseUser.getUser("000000000000", "admin"), new PrintWriter(out));
		file.delete();
		ParamClass imported = BaseParamClass.getParamClassByName(unique);
		assertEquals(unique, imported.getType());
		Param copy = imported.getParamByCode("1");
		// Name, description, validity, display order and the rgb value all come back, giving 红 说明
		// false 9 #f00.
		assertEquals("红 说明 false 9 #f00", copy.getName() + " " + copy.getDescription() + " " + copy.isValid() + " "
				+ copy.getDisplayOrder() + " " + copy.getAttribute("rgb"));
		Param child = imported.getParamByCode("11");
		// The child points at the new root's id, not at the root removed before the import.
		assertEquals(copy.getId() + " 深红 8", child.getParentId() + " " + child.getName() + " " + child.getDisplayOrder());
		imported.remove();
	}

	public void testImportSavesNoParamUnderAWrongParent() throws Exception {
		ParamClass paramClass = newClass("parammain");
		File file = File.createTempFile("params", ".xml");
		// Orphan names parent code 9, which no param has; Two names its own code 2 as its parent.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"GBK\"?><param-modules><param-module name=\"parammain\">"
				+ "<paramClass><name>" + unique + "</name><params>" + param("9", "11", "Orphan") + param("2", "2", "Two")
				+ "</params></paramClass></param-module></param-modules>").getBytes("GBK"));
		ParamImportUtil.importParams(file.getPath(), BaseUser.getUser("000000000000", "admin"), new PrintWriter(new StringWriter()));
		file.delete();
		// No param with code 11 is saved when its parent cannot be found.
		assertNull(BaseParam.getParamByCode("11", paramClass.getId()));
		paramClass.remove();
	}

	private static String param(String parentCode, String code, String name) {
		return "<param><parentId>" + parentCode + "</parentId><groupId>000000</groupId><code>" + code + "</code><name>" + name
				+ "</name><valid>true</valid><description/><briefName/><updateDate>2024-01-02</updateDate><displayOrder/>"
				+ "<userId/><extvalues/></param>";
	}

	public void testSqlTreeImport() throws Throwable {
		ParamClass paramClass = newClass("parammain");
		// The first query gives root rows of code, name and a third column. The second is run with
		// a parent's code bound to ? and gives its children, then again for each child, so 1 gives
		// 11 Harbour and 11 gives 111 Pier.
		ParamTreeSQLImportUtil.importTreeData("jdbc.default", paramClass.getId(),
				"SELECT * FROM (VALUES ('1', 'North', '')) t",
				"SELECT c, n, d FROM (VALUES ('1', '11', 'Harbour', ''), ('11', '111', 'Pier', '')) t(p, c, n, d) WHERE p = ?");
		Param pier = paramClass.getParamByCode("111");
		// Pier's chain of parents shows the import went two levels down.
		assertEquals("Harbour", pier.getParent().getName());
		assertEquals("North", pier.getParent().getParent().getName());
		paramClass.remove();
	}

	/** The field store that keeps its display as GBK bytes gives it back when the field is found by name. */
	public void testGbkFieldByName() throws Exception {
		JDBCParamExtfield fields = new JDBCParamExtfield();
		ParamExtfield field = new BaseParamExtfield();
		// The id and class id are the token, so the field is found by name within that class and
		// removed by id.
		field.setId(unique);
		field.setClassId(unique);
		field.setName("shade");
		field.setDisplay("深浅");
		fields.add(field);
		assertEquals("深浅", fields.getByName("shade", unique).getDisplay());
		fields.remove(unique);
	}

	public void testScopeManagers() throws Exception {
		ParamClass paramClass = newClass("rbac");
		String scopes = "";
		// Each scope is written as id=name and a space; the trailing space in the check keeps a
		// longer name with the same prefix from matching.
		for (Iterator i = new ParamClassScopeManager().getChildren(""); i.hasNext();) {
			Scope scope = (Scope) i.next();
			scopes += scope.getId() + "=" + scope.getName() + " ";
		}
		assertTrue(scopes, scopes.contains(paramClass.getId() + "=" + unique + " "));
		// Auth types are looked up by code, and an unknown code gives null.
		assertEquals("Organisation", new AuthTypeScopeManager().get("rbac").getName());
		assertNull(new AuthTypeScopeManager().get("nosuch"));
		paramClass.remove();
	}

	public void testExtensionClass() throws Exception {
		ParamClass paramClass = newClass("parammain");
		// A class URI naming ZwzdParam makes createParam return that class, which the cast below
		// relies on.
		paramClass.setClassUri(ZwzdParam.class.getName());
		paramClass.save();
		paramClass.createParamExtfield("f3").save();
		ZwzdParam north = (ZwzdParam) paramClass.createParam("");
		// setF3 is stored as the f3 field's value, read back through a freshly loaded param.
		north.setF3("cold");
		save(north, "1", "North", "");
		assertEquals("cold", BaseParam.getParam(north.getId()).getAttribute("f3"));
		paramClass.remove();
	}
}
