/*
 * Checks the commons tag library end to end over HTTP against the program from
 * RunningProgram.baseUrl(), which starts it on first use. Each test fetches pages with Browser and
 * asserts exact substrings of the markup and scripts the tags write, so whitespace and quoting in
 * the tag output are pinned. setUp and tearDown put three RBAC_GROUP rows in place around every
 * test through a fresh JDBC connection. service posts XML to the code-list and tree services and
 * decodes their replies as GBK.
 */
package com.pelletia.commons;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import com.pelletia.Browser;
import com.pelletia.RunningProgram;

import junit.framework.TestCase;

/**
 * The commons tag library through the running program: the markup and script each tag writes into
 * its test page, and the replies of the code-list and tree services. Groups under the root group are made here.
 */
public class CommonsTagsIT extends TestCase {

	/**
	 * 701 and 702 sit under the root, and 703 sits under 701. 703's name is written with Unicode
	 * escapes, and it must round-trip through the GBK-decoded replies and pages.
	 */
	private static final String GROUPS = "('000000000701','000000000000','c-sales','Sales','normal','1'),"
			+ "('000000000702','000000000000','c-works','Works','normal','1'),"
			+ "('000000000703','000000000701','c-east','\u9500\u552e\u4e1c\u90e8','normal','1')";

	/**
	 * Each call opens its own connection, using user postgres with an empty password and the URL
	 * in the jdbc.default.url system property.
	 */
	private static void sql(String sql) throws Exception {
		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		Statement s = c.createStatement();
		s.executeUpdate(sql);
		c.close();
	}

	protected void setUp() throws Exception {
		// Deleting before inserting means the three IDs are absent when the insert runs, whatever
		// an earlier test left.
		sql("DELETE FROM RBAC_GROUP WHERE ID IN ('000000000701','000000000702','000000000703')");
		sql("INSERT INTO RBAC_GROUP (ID, PARENTID, CODE, NAME, TYPE, VALID) VALUES " + GROUPS);
	}

	protected void tearDown() throws Exception {
		sql("DELETE FROM RBAC_GROUP WHERE ID IN ('000000000701','000000000702','000000000703')");
	}

	/** Posts an XML request to a service; the reply decoded as GBK. */
	public static String service(String path, String xml) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(RunningProgram.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		// The request goes out as UTF-8 while the reply is checked to be GBK. 703's name only
		// matches if the reply is decoded with that same charset.
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		out.close();
		// The status and content type are checked before any body is read, so a failed request
		// stops the test here.
		assertEquals(200, c.getResponseCode());
		assertEquals("text/xml;charset=GBK", c.getContentType());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Copies byte by byte until read returns -1 at the end of the stream.
		for (int b; (b = in.read()) >= 0;) {
			bytes.write(b);
		}
		return new String(bytes.toByteArray(), "GBK");
	}

	/** Form, inputs, calendar, exchange options; the validation script; a post comes back filled. */
	public void testFormAndInputs() throws Exception {
		Browser browser = new Browser();
		String page = browser.get("/commons/validatorTest.do");
		// The variable name follows the rule the unit test pins: "_" plus the form name, here
		// validatorForm, plus "validatorGroup".
		assertTrue(page, page.contains("var _validatorFormvalidatorGroup = new ValidatorGroup('validatorTestForm',false);"));
		assertTrue(page.contains("_validatorFormvalidatorGroup.add(new EmailValidator('email','E-mail','false','','','false','false'));"));
		// '8,2' is the format taken from inside decimal(8,2), as in the validator format rule.
		assertTrue(page.contains("new DecimalValidator('decimal','Decimal','true','8,2',"));
		// The exact pair of script tags is pinned, including "/></script>" and the newline between
		// them.
		assertTrue(page.contains("<script src='/js/numberFormat.js' type='text/javascript'/></script>\n<script src='/js/validate_decimal.js'"));
		assertTrue(page.contains("<input type=\"text\" name=\"text\" value=\"hello word\" id=\"text\" title=\"Text\"><font color=\"red\">*</font>"));
		assertTrue(page.contains("popUpCalendar(this, document.getElementById(\"date\"),false);"));
		assertTrue(page.contains("add(new _ExchangeOptions('available','chosen',false,true,'grant','revoke','grantAll','revokeAll'));"));
		assertTrue(browser.get("/js/calendar/calendar.jsp").contains("function popUpCalendar(anchor, target, showTime)"));
		assertTrue(browser.get("/js/validate_email.js").contains("var EmailValidator = Validator.extend("));
		// Posts text=posted plus one email, checkbox 02 and radio 02, and expects each posted
		// value back in the page.
		page = browser.post("/commons/validatorTest.do", "text", "posted", "email", "x@y.example", "checkbox", "02", "radio", "02");
		assertTrue(page, page.contains("<span id=\"posted\">yes</span>"));
		assertTrue(page.contains("value=\"posted\""));
		// The posted choice comes back marked checked="checked".
		assertTrue(page.contains("<input type=\"checkbox\" name=\"checkbox\" value=\"02\" checked=\"checked\">"));
		assertTrue(page.contains("<input type=\"radio\" name=\"radio\" value=\"02\" checked=\"checked\" id=\"radio02\">"));
	}

	/** Split panel, tab pane, super table, AJAX link, object and theme on the layout page. */
	public void testLayout() throws Exception {
		String page = new Browser().get("/commons/layout.jsp");
		assertTrue(page, page.contains("<LINK href='/css/commons.css' rel='stylesheet' type='text/css'>"));
		assertTrue(page.contains("var splitJS = new SplitPanel('split',split_vertical,true,'/img/splitpanel/vertical_left.gif','/img/splitpanel/vertical_right.gif');"));
		assertTrue(page.contains("tabsJS = new WebFXTabPane( document.getElementById( 'tabs'),false,0,false,'/img/tabpane/close.gif','/img/tabpane/closeMouseOver.gif' )"));
		assertTrue(page.contains("tabsJS.addTabPage( document.getElementById( 'urlTab'),'/commons/fragment.jsp',document.all['urlTabframe'] );"));
		// Every constructor argument of the super table script is pinned in order.
		assertTrue(page.contains("var _SuperTable_people= new SuperTable('people',null,'120px',true,['string','number'],true,20,0,true);"));
		assertTrue(page.contains("href=\"javascript:com_pelletia_commons_tag_link_ajaxLoad('/commons/fragment.jsp', 'fragmentBox');\""));
		assertTrue(page.contains("<OBJECT classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\""));
		assertTrue(page.contains("<span class=\"objectMissing\">"));
	}

	/** The server-side tree over the groups (the RBAC GroupTreeNavigator). */
	public void testServerSideTree() throws Exception {
		String page = new Browser().get("/commons/layout.jsp");
		// The script names are the tree id plus "TNJS" plus the group id. The double space after
		// var is part of the pinned text.
		assertTrue(page, page.contains("var  groupNavTNJS000000000701 = new TreeNode('groupNav','groupNavTN000000000701',false,'000000000701');"));
		// 703 is added under 701, mirroring its parent row in GROUPS.
		assertTrue(page.contains("groupNavTNJS000000000701.add(groupNavTNJS000000000703);"));
		assertTrue(page.contains("<div id=\"groupNavTN000000000703\""));
		assertTrue(page.contains("onclick=\"groupNavTNJS000000000701.onClick('mouseOverClass');\""));
		assertTrue(page.contains("groupNavRootTNJS.init();"));
	}

	/** The AJAX tree's root node in the page, its children from the tree service. */
	public void testAjaxTree() throws Exception {
		String page = new Browser().get("/commons/treeTest.do");
		// The page points its AJAX tree at the same service path that is posted to below.
		assertTrue(page, page.contains("var ajaxURL = \"/web/ajaxtreequeryservlet\";"));
		assertTrue(page.contains("var BSNODE0000000000000=groupTree.addRootNode(\"BSNODE000000000000\",\"root\",\"showGroup\""));
		assertTrue(page.contains("groupTreecheckedValues[1]=\"00000000001\";"));
		// parentId 701 asks for 701's children, so only 703 returns, and it is a leaf because no
		// row in GROUPS names it as parent.
		String reply = service("/web/ajaxtreequeryservlet",
				"<ajax-tree-query treeType=\"commons.group\" condition=\"\" parentId=\"000000000701\"/>");
		// The params attribute joins KEY=value pairs with "$BSNODE$".
		assertTrue(reply, reply.contains("<treeNode id=\"000000000703\" name=\"\u9500\u552e\u4e1c\u90e8\" code=\"c-east\" leaf=\"true\" "
				+ "showCheck=\"true\" iconUri=\"\" params=\"CODE=c-east$BSNODE$SHOWCHECK=true$BSNODE$type=normal\"/>"));
	}

	/** Code lists written into the page (config, SQL, ref, AJAX) and the code-list service's reply. */
	public void testCodeLists() throws Exception {
		String page = new Browser().get("/commons/validatorTest.do");
		// The config list entry reads id, name, code and filter: 01, Green, 01, cold.
		assertTrue(page, page.contains("select.add(new _Parameter('01','Green','01','cold'));"));
		// In the SQL group list the fourth argument is the parent id, here 701.
		assertTrue(page.contains("group.add(new _Parameter('000000000703','\u9500\u552e\u4e1c\u90e8','c-east','000000000701'));"));
		assertTrue(page.contains("refGroup.add(new _Parameter('000000000701','Sales','c-sales','000000000000'));"));
		// The ref list holds 701 but not 703, so its added condition limits it to groups under the
		// root.
		assertFalse(page.contains("refGroup.add(new _Parameter('000000000703'"));
		// The AJAX list starts from the service URL, the list type, the equal filter and the root
		// id as filter value.
		assertTrue(page.contains("ajaxGroup.ajaxInitParam('/web/ajaxparamqueryservlet','commons.group','equal','000000000000');"));
		assertTrue(page.contains("<label><input type=\"radio\" name=\"colorRadio\" value=\"01\" checked=\"checked\">Green</label>"));
		assertTrue(page.contains("<span id=\"display\">01|Green</span>"));
		assertTrue(page.contains("openModalDialog('/commons/popup.jsp?type=commons.color','300','300',null,'resizable=yes',',','popupColor,popupColorName','')"));
		// Condition 701 asks for 701's children, and filter="000000000701" in the reply is 703's
		// parent.
		String reply = service("/web/ajaxparamqueryservlet", "<ajax-param paramType=\"commons.group\" defaultValue=\"\" "
				+ "queryBy=\"all\" condition=\"000000000701\" filterType=\"equal\" filterValue=\"\"/>");
		assertTrue(reply, reply.contains("<param id=\"000000000703\" name=\"\u9500\u552e\u4e1c\u90e8\" code=\"c-east\" filter=\"000000000701\"/>"));
	}

	/** Templet, flow layout, HTML grid and copy in the add and the read-only state; a post fills the list. */
	public void testTemplets() throws Exception {
		Browser browser = new Browser();
		String page = browser.get("/commons/templetTest.do?action=add");
		assertTrue(page, page.contains("<p id=\"editable\">"));
		assertTrue(page.contains("<th><label>Title</label></th><td><input type=\"text\" name=\"table2(record1).field1\""));
		assertTrue(page.contains("<th>Period</th>\n<td colspan=1>"));
		// In the add state a copy-from field shows its source path, table1.record2.field1, as its
		// value.
		assertTrue(page.contains("name=\"table1.values[1].field4\" size=\"20\" value=\"table1.record2.field1\""));
		assertTrue(page.contains("new SortableTable(document.getElementById('items'),'mouseOverClass',['String','String','String','String']);"));
		assertTrue(page.contains("var itemseditableTable = new EditableTable('items_edit_tbody_',true,null,null,null);"));
		page = browser.get("/commons/templetTest.do?action=readonly");
		assertTrue(page, page.contains("<p id=\"readonly\">"));
		// In the read-only state a field is written as a hidden input followed by its value as
		// plain text.
		assertTrue(page.contains("<input type=\"hidden\" name=\"table2(record1).field4\" size=\"10\" value=\"readonly\" id=\"table2_record1_field4\">readonly"));
		page = browser.post("/commons/templetTest.do", "action", "add", "table1.values[0].field1", "posted row",
				"table2(record1).field1", "posted title");
		// The posted value for row 0 comes back in that row's input.
		assertTrue(page, page.contains("name=\"table1.values[0].field1\" size=\"20\" value=\"posted row\""));
	}
}
