/*
 * Runs the commons tag helpers directly in the test JVM, with no running program, and pins the
 * exact strings and lists they return. ids flattens a parameter iterator into a comma list, and
 * process feeds an XML request to the code-list request processor in-process. The SQL test inserts
 * two RBAC_GROUP rows through the JDBC URL in the jdbc.default.url system property and deletes
 * them in a finally block. The templet test fills a test form with rows and runs the copy utility
 * against the contract2 templet.
 */
package com.pelletia.commons;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ajax.ParameterRequestProcessor;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.commons.param.tag.ParamTagUtil;
import com.pelletia.commons.tag.form.FormTagUtil;
import com.pelletia.commons.tag.input.InputTagUtil;
import com.pelletia.commons.templet.Table;
import com.pelletia.commons.templet.Templet;
import com.pelletia.commons.templet.base.BaseTemplet;
import com.pelletia.commons.templet.config.FieldConfig;
import com.pelletia.commons.templet.test.TestTempletTagActionForm;
import com.pelletia.commons.templet.test.TestValueObject;
import com.pelletia.commons.templet.test.TestValueObject2;
import com.pelletia.commons.templet.util.FlowLayoutState;
import com.pelletia.commons.templet.util.TempletCopyUtil;
import com.pelletia.commons.tree.tag.TreeTagUtil;

import junit.framework.TestCase;

/**
 * The rules the commons tags rest on: validator script names, condition parsing, code lists and the code-list
 * service's filters, flow layout state, templet input names and copy-from fields (settings of web/src/main/resources).
 */
public class CommonsTagRulesTest extends TestCase {

	/**
	 * Each element must be a Parameter. Ids 01 and 02 give "01,02", and an empty iterator gives
	 * "".
	 */
	private static String ids(Iterator parameters) {
		StringBuffer ids = new StringBuffer();
		while (parameters.hasNext()) {
			ids.append(ids.length() == 0 ? "" : ",").append(((Parameter) parameters.next()).getId());
		}
		return ids.toString();
	}

	/**
	 * The request is encoded as UTF-8 bytes, and the processor's reply comes back as a string.
	 */
	private static String process(String xml) throws Exception {
		return ParameterRequestProcessor.getParameterRequestProcessor().process(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	public void testValidatorStrings() {
		// The type before the parenthesis picks the script class and the text inside becomes the
		// format. "dateTime" has no parenthesis, so its format is "", and null falls back to the
		// plain Validator.
		assertEquals("DecimalValidator", InputTagUtil.getValidatorJSClassName("decimal(6,3)"));
		assertEquals("6,3", InputTagUtil.getValidatorFormat("decimal(6,3)"));
		assertEquals("DateTimeValidator", InputTagUtil.getValidatorJSClassName("dateTime"));
		assertEquals("", InputTagUtil.getValidatorFormat("dateTime"));
		assertEquals("Validator", InputTagUtil.getValidatorJSClassName(null));
		// The group name is "_" plus the form name plus "validatorGroup".
		assertEquals("_userFormvalidatorGroup", FormTagUtil.generatorValidatorGroupName("userForm"));
	}

	public void testConditionParsing() throws Exception {
		// Each comma item loses its leading $, so "$01,$A" gives the list [01, A]. A null
		// condition gives an empty list, and the tree variant returns the items joined as "a,b".
		assertEquals(Arrays.asList(new Object[] {"01", "A"}), ParamTagUtil.parseCondition(null, null, "$01,$A"));
		assertEquals(0, ParamTagUtil.parseCondition(null, null, null).size());
		assertEquals("a,b", TreeTagUtil.parseConditionStr(null, null, "$a,$b"));
		assertEquals("", TreeTagUtil.parseConditionStr(null, null, null));
	}

	/** The code-list service: filters by type (equal, shrink, none known: all), the default value alone. */
	public void testCodeListService() throws Exception {
		// The tag is left open so that each call appends its own query attributes and closes it.
		String request = "<ajax-param paramType=\"commons.color\" defaultValue=\"03\" condition=\"\" ";
		String cold = process(request + "queryBy=\"all\" filterType=\"equal\" filterValue=\"cold\"/>");
		// With the equal filter "cold", codes 01 and 02 stay and 00 is dropped.
		assertTrue(cold, cold.contains("id=\"01\"") && cold.contains("id=\"02\"") && !cold.contains("id=\"00\""));
		String shrink = process(request + "queryBy=\"all\" filterType=\"shrink\" filterValue=\"wa\"/>");
		// With the shrink filter "wa", 00 and 03 (whose filter the last reply shows as warm) stay
		// and 01 is dropped.
		assertTrue(shrink, shrink.contains("id=\"00\"") && shrink.contains("id=\"03\"") && !shrink.contains("id=\"01\""));
		String focus = process(request + "queryBy=\"all\" filterType=\"focus\" filterValue=\"x\"/>");
		// Splitting on "<param " gives one more piece than there are params, so 4 means the
		// unknown type "focus" returned four codes, the whole list.
		assertEquals(4, focus.split("<param ").length - 1);
		String byDefault = process(request + "queryBy=\"defaultValue\" filterType=\"equal\" filterValue=\"\"/>");
		// The exact layout is pinned, including the newline and four-space indent; trim only
		// removes the outer whitespace.
		assertEquals("<ajax-param-result>\n    <param id=\"03\" name=\"Orange\" code=\"03\" filter=\"warm\"/>\n</ajax-param-result>",
				byDefault.trim());
	}

	/** SQL code list with a condition and without (its WHERE dropped), and the ref list that adds its condition. */
	public void testSqlAndRefCodeLists() throws Exception {
		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		Statement s = c.createStatement();
		// Deleting first means the insert starts with neither ID present, even after an aborted
		// run.
		s.executeUpdate("DELETE FROM RBAC_GROUP WHERE ID IN ('000000000801','000000000802')");
		// 801 sits under the root 000000000000, and 802 sits under 801.
		s.executeUpdate("INSERT INTO RBAC_GROUP (ID, PARENTID, CODE, NAME, TYPE, VALID) VALUES "
				+ "('000000000801','000000000000','r-a','A','normal','1'),('000000000802','000000000801','r-b','B','normal','1')");
		try {
			ParameterDataSetFactory factory = ParameterDataSetFactory.getParameterDataSetFactory();
			// The cached data sets are reset so they are rebuilt with the rows just inserted.
			factory.resetParameterDataSet("commons.group");
			factory.resetParameterDataSet("commons.rootGroups");
			List condition = new ArrayList(Arrays.asList(new String[] {"000000000801"}));
			// The condition holds a parent id, so the answer is that parent's children, here only
			// 802.
			assertEquals("000000000802", ids(factory.getParamDataSet("commons.group", condition).getParameters()));
			// An empty condition returns every group, the root included.
			String all = ids(factory.getParamDataSet("commons.group", new ArrayList()).getParameters());
			assertTrue(all, all.contains("000000000000") && all.contains("000000000801") && all.contains("000000000802"));
			String roots = ids(factory.getParamDataSet("commons.rootGroups", new ArrayList()).getParameters());
			assertTrue(roots, roots.contains("000000000801") && !roots.contains("000000000802"));
			// In this list a group's filter value is its parent id.
			assertEquals("000000000801", factory.getParamDataSet("commons.group", condition).getParameter("000000000802").getFilterValue());
		} finally {
			s.executeUpdate("DELETE FROM RBAC_GROUP WHERE ID IN ('000000000801','000000000802')");
			c.close();
		}
	}

	/** A cell spanning two rows keeps its columns taken in the next row; a full row takes no more cells. */
	public void testFlowLayoutState() {
		// Four columns per row. The (2, 2) call registers a cell spanning two rows. After 2+2
		// columns the row is full, so 1 more does not fit. The next row opens with 2 columns
		// already taken, so 3 does not fit, and the row after that opens at 0.
		FlowLayoutState state = new FlowLayoutState(4);
		state.incColRows(2, 2);
		state.incCurrentCols(2);
		assertTrue(state.canGenerateCellInCurrentRow(2));
		state.incCurrentCols(2);
		assertFalse(state.canGenerateCellInCurrentRow(1));
		state.incCurrentRows();
		assertEquals(2, state.getCurrentCols());
		assertFalse(state.canGenerateCellInCurrentRow(3));
		state.incCurrentRows();
		assertEquals(0, state.getCurrentCols());
	}

	/** Input names of list and map records, and the copy-from fields (same row, and a form property). */
	public void testTempletNamesAndCopy() throws Exception {
		Templet templet = BaseTemplet.getTemplet("contract2");
		Table list = templet.getTable("table1.values");
		// A list record "record1[1]" yields an indexed path under values. The style id flattens it
		// to underscores and keeps the record name, giving table1_values_record1_1_field2.
		assertEquals("table1.values[1].field2", list.getRecord("record1[1]", true).getField("field2").getInputName(0));
		// A map record gives the keyed form table2(record1) instead of an index.
		assertEquals("table2(record1).field1", templet.getTable("table2").getRecord("record1", true).getField("field1").getInputName(1));
		assertEquals("table1_values_record1_1_field2", list.getRecord("record1[1]", true).getField("field2").getInputStyleId(0));
		// A fresh FieldConfig gives an empty input properties map, not null.
		assertEquals(0, new FieldConfig().getInputPropertiesMap().size());

		TestTempletTagActionForm form = new TestTempletTagActionForm();
		form.reset(null, null);
		form.setAction("update");
		TestValueObject row = new TestValueObject("name", "", "", "", "record1");
		TestValueObject other = new TestValueObject("other", "", "", "", "record2");
		form.getTable1().getValues().add(row);
		form.getTable1().getValues().add(other);
		TestValueObject2 terms = new TestValueObject2("title", "", "", "");
		form.getTable2().put("record1", terms);
		// Only the row whose role is record1 gets field4 copied from its own first field, "name".
		// The record2 row keeps "", and the map record takes the form's action, "update".
		TempletCopyUtil.processPropertiesCopy(form, "contract2");
		assertEquals("name", row.getField4());
		assertEquals("", other.getField4());
		assertEquals("update", terms.getField4());

		// no row of the record's role: every row gets the copy-from fields
		form.getTable1().getValues().clear();
		// The row has a null role, the case the comment above covers.
		TestValueObject untyped = new TestValueObject("plain", "", "", "", null);
		form.getTable1().getValues().add(untyped);
		TempletCopyUtil.processPropertiesCopy(form, "contract2");
		assertEquals("plain", untyped.getField4());
	}
}
