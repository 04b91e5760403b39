/*
 * Drives the electronic form pages of a running program over HTTP as a logged-in admin, and checks
 * each result in the returned page, in the database or in the program's files. Templates are
 * packed into cabinets and posted to the registration page by register(), categories are saved
 * through the edit page by saveCategory(), and count() reads a single number back from the
 * database. Each test makes the categories and templates it needs itself and then relies on them
 * in the order written.
 */
package com.pelletia.eform;

import com.pelletia.Browser;
import com.pelletia.RunningProgram;
import com.pelletia.commons.CommonsTagsIT;
import com.pelletia.eform.util.DecompressUtil;
import com.pelletia.eform.service.util.CabCompression;
import com.pelletia.rbac.LoginIT;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The pages of the electronic forms through the running program: templates, categories, the import of
 * form data, the database table tree and its exports. Templates are registered as the embedding application does
 * (test/eformApp.jsp), categories are made through the pages.
 */
public class EFormPagesIT extends TestCase {

	/**
	 * Id of the category at the top of the tree: categories and templates are placed under it, it
	 * is re-saved itself, and the tree page and the table export are expected to name it.
	 */
	private static final String ROOT = "0000000000000000";

	private static Browser admin() throws Exception {
		Browser browser = new Browser();
		LoginIT.login(browser, "/rbac/login.do", "admin", "admin");
		return browser;
	}

	/** Registers the test template under name in a category, from an .xsn (null: packed from the test files). */
	private static void register(String name, String category, byte[] xsn) throws Exception {
		// With no bytes given, the test form files are packed into a cabinet named after the
		// template in a fresh temporary directory, and create() must report success before the
		// bytes are read.
		if (xsn == null) {
			File cab = new File(Files.createTempDirectory("xsn").toFile(), name);
			assertTrue(new CabCompression(cab.getPath(), new String[] { "target/test-classes/eform/order" }, 0, 3, 20, false).create());
			xsn = Files.readAllBytes(cab.toPath());
		}
		// The cabinet goes as the raw request body, with name and category as query parameters;
		// they are not URL-encoded, so they must hold only characters that are safe in a query.
		HttpURLConnection c = (HttpURLConnection) new URL(RunningProgram.baseUrl() + "/test/eformApp.jsp?name=" + name
				+ "&category=" + category).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = c.getOutputStream();
		out.write(xsn);
		out.close();
		// Reading the response sends the request; the page answers with the registered name,
		// compared after trimming whitespace.
		assertEquals(name, new String(c.getInputStream().readAllBytes(), "UTF-8").trim());
	}

	private static String find(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/**
	 * Attributes come as key, value, key, value, and an odd count reads past the array's end.
	 * Example: two attributes (four strings) need 6 + 8 = 14 slots, with i = 0 filling 6 to 9 and
	 * i = 2 filling 10 to 13. An empty id saves a new category, whose id is read back from the
	 * form's hidden field.
	 */
	private static String saveCategory(Browser browser, String id, String parentId, String name, String... attributes) throws Exception {
		String[] pairs = new String[6 + attributes.length * 2];
		String[] fixed = { "eformCategory.id", id, "eformCategory.parentId", parentId, "eformCategory.name", name };
		System.arraycopy(fixed, 0, pairs, 0, 6);
		for (int i = 0; i < attributes.length; i += 2) {
			pairs[6 + i * 2] = "attributeKeys";
			pairs[7 + i * 2] = attributes[i];
			pairs[8 + i * 2] = "attributeValues";
			pairs[9 + i * 2] = attributes[i + 1];
		}
		String page = browser.post("/eform/categoryPersistent.do", pairs);
		assertTrue(page, page.contains("The category has been saved."));
		return find("name=\"eformCategory.id\" value=\"(\\d+)\"", page);
	}

	private static int count(String sql) throws Exception {
		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		ResultSet rs = c.createStatement().executeQuery(sql);
		rs.next();
		int n = rs.getInt(1);
		c.close();
		return n;
	}

	/** Search by name and category, show and rename, export one and several, delete the checked ones. */
	public void testTemplates() throws Exception {
		Browser browser = admin();
		// Both template names contain memo but only one is in the new category, so the search can
		// be checked with and without the category filter.
		String category = saveCategory(browser, "", ROOT, "Memos");
		register("memo.xsn", category, null);
		register("memo2.xsn", ROOT, null);
		String both = browser.post("/eform/templateList.do", "operFlag", "query", "templateFileName", "memo");
		assertTrue(both.contains("data-file=\"memo.xsn\"") && both.contains("data-file=\"memo2.xsn\""));
		String inCategory = browser.post("/eform/templateList.do", "operFlag", "query", "templateFileName", "memo",
				"eformCategoryId", category);
		assertTrue(inCategory.contains("data-file=\"memo.xsn\"") && !inCategory.contains("data-file=\"memo2.xsn\""));
		String anyRows = browser.get("/eform/templateList.do?operFlag=query&templateFileName=memo&rows=0");
		assertTrue(anyRows, anyRows.contains("data-file=\"memo2.xsn\"") && anyRows.contains("name='lastId'"));
		// The id comes from the unfiltered result, where the checkbox value stands just before the
		// file name.
		String id = find("value=\"(\\d+)\" data-file=\"memo2.xsn\"", both);

		String renamed = browser.post("/eform/templateDetail.do", "operFlag", "update", "templateRegInfo.id", id,
				"templateRegInfo.displayName", "Second memo");
		assertTrue(renamed, renamed.contains("value=\"Second memo\""));
		assertTrue(browser.get("/eform/templateDetail.do?templateRegInfo.id=" + id).contains("value=\"Second memo\""));
		assertTrue(browser.get("/eform/templateDetail.do?templateRegInfo.id=none").contains("The records could not be read."));

		// The exported bytes are registered again as memo3.xsn; both must render the same page
		// once the name is swapped back, so the export carries the whole template.
		byte[] exported = browser.bytes("/eform/templateExport.jsp?templateFileName=memo2.xsn");
		register("memo3.xsn", ROOT, exported);
		assertEquals(browser.get("/xdoc.jsp?xdoc_param_xsn_uri=memo2.xsn"),
				browser.get("/xdoc.jsp?xdoc_param_xsn_uri=memo3.xsn").replace("memo3.xsn", "memo2.xsn"));
		assertTrue(browser.get("/eform/templateExport.jsp?templateFileName=none.xsn").contains("No template is registered as none.xsn."));

		File zip = File.createTempFile("xsns", ".zip");
		// %3B is an encoded semicolon between the file names; the zip's entries must come back in
		// this order, and the size check rules out an empty entry.
		Files.write(zip.toPath(), browser.bytes("/eform/templateBatchExport.do?templateFileName=memo.xsn%3Bmemo3.xsn"));
		File dir = Files.createTempDirectory("xsns").toFile();
		List names = DecompressUtil.decompressZip(zip.getPath(), dir.getPath());
		assertEquals("[memo.xsn, memo3.xsn]", names.toString());
		assertTrue(Files.readAllBytes(new File(dir, "memo3.xsn").toPath()).length > 1000);

		// Removing memo2.xsn by id must keep memo.xsn listed and remove its directory under
		// XsnFiles.
		String left = browser.post("/eform/templateList.do", "operFlag", "remove", "deleteIds", id, "templateFileName", "memo");
		assertTrue(left.contains("data-file=\"memo.xsn\"") && !left.contains("data-file=\"memo2.xsn\""));
		assertFalse(new File("target/home/webapps/ROOT/WEB-INF/XsnFiles/memo2").exists());
	}

	/** Add and edit with attributes, browse, the tree; delete takes the subtree with its templates (rows, files) and attributes. */
	public void testCategories() throws Exception {
		Browser browser = admin();
		// The pair with an empty key must not be stored: the edit page must show the owner key but
		// not the value dropped.
		String parent = saveCategory(browser, "", ROOT, "Claims", "owner", "sales", "", "dropped");
		String child = saveCategory(browser, "", parent, "Travel", "limit", "500");
		String grandchild = saveCategory(browser, "", child, "Taxis", "cap", "50");
		String edited = browser.get("/eform/categoryDetail.do?operFlag=update&id=" + parent);
		assertTrue(edited, edited.contains("<input name=\"attributeKeys\" value=\"owner\"/>") && !edited.contains("dropped"));
		// Saving again with the parent's id renames it and replaces its attributes; one session
		// made and edited it, so both user columns must hold the same id.
		saveCategory(browser, parent, ROOT, "Expense claims", "owner", "finance");
		assertEquals("the editor is the modifier", 1, count("SELECT COUNT(*) FROM EFORM_EFORMCATEGORY WHERE ID = '" + parent
				+ "' AND CREATEUSER = '0000000000000001' AND MODIFYUSER = '0000000000000001'"));
		String list = browser.get("/eform/categoryList.do?parentId=" + parent);
		assertTrue(list, list.contains("Category <b>Expense claims</b>") && list.contains("<td>Travel</td>"));
		// The top category is re-saved with its own name and no parent, and its children must
		// still be listed afterwards.
		String rootName = find("Category <b>([^<]*)</b>", browser.get("/eform/categoryList.do"));
		saveCategory(browser, ROOT, "", rootName);
		assertTrue(browser.get("/eform/categoryList.do").contains("<td>Expense claims</td>"));

		// Tree node ids carry a BSNODE prefix; the children of a node come from the ajax tree
		// servlet, given the parent id.
		assertTrue(browser.get("/eform/categoryTree.jsp").contains("categoryTree.addRootNode(\"BSNODE" + ROOT + "\""));
		String reply = CommonsTagsIT.service("/web/ajaxtreequeryservlet",
				"<ajax-tree-query treeType=\"eformCategory\" condition=\"\" parentId=\"" + parent + "\"/>");
		assertTrue(reply, reply.contains("<treeNode id=\"" + child + "\""));

		String[] names = { "claim", "claim2", "claim3" }, subtree = { parent, child, grandchild };
		for (int i = 0; i < 3; i++) {
			register(names[i] + ".xsn", subtree[i], null);
		}
		// Deleting only the parent must remove all three levels with their template rows, template
		// files and attributes.
		String deleted = browser.post("/eform/categoryDelete.do", "deleteIds", parent);
		assertTrue(deleted, deleted.contains("The categories have been deleted."));
		String ids = "('" + parent + "', '" + child + "', '" + grandchild + "')";
		assertEquals(0, count("SELECT COUNT(*) FROM EFORM_EFORMCATEGORY WHERE ID IN " + ids));
		assertEquals(0, count("SELECT COUNT(*) FROM EFORM_TEMPLATEREGINFO WHERE TEMPLATEFILENAME LIKE 'claim%'"));
		assertEquals(0, count("SELECT COUNT(*) FROM EFORM_EXTATTRIBUTE WHERE PARENTID IN " + ids));
		for (int i = 0; i < 3; i++) {
			assertFalse(names[i], new File("target/home/webapps/ROOT/WEB-INF/XsnFiles/" + names[i]).exists());
		}
		// A second delete of the now missing id reports failure, and listing under an unknown
		// parent gives the read error.
		assertTrue(browser.post("/eform/categoryDelete.do", "deleteIds", parent).contains("The categories could not be deleted."));
		assertTrue(browser.get("/eform/categoryList.do?parentId=none").contains("The category could not be read."));
	}

	/** The uploaded XML, without its processing instructions and root attributes, goes to the data source. */
	public void testImport() throws Exception {
		Browser browser = admin();
		// The data source writes relative to the program's home, target/home; the old file is
		// deleted first so a stale one cannot pass.
		File posted = new File("target/home/" + RecordingXmlDataSource.FILE);
		posted.delete();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><?mso-infoPathSolution href=\"order.xsn\" ?>"
				+ "<my:order xmlns:my=\"http://pelletia.com/eform/order\" my:version=\"2\"><my:customer>ACME</my:customer></my:order>";
		String page = browser.multipart("/eform/templateDataImport.do", "file", "order.xml", xml.getBytes("UTF-8"), "operFlag", "upload");
		assertTrue(page, page.contains("The form data has been imported."));
		String stored = new String(Files.readAllBytes(posted.toPath()), "UTF-8");
		// The processing instructions must be gone and the root must keep its namespace
		// declaration but lose its version attribute, while the content stays as posted.
		assertTrue(stored, stored.contains("<my:order xmlns:my=\"http://pelletia.com/eform/order\">")
				&& stored.contains("<my:customer>ACME</my:customer>") && !stored.contains("mso-"));
		page = browser.multipart("/eform/templateDataImport.do", "file", "order.xml", "not xml".getBytes(), "operFlag", "upload");
		assertTrue(page.contains("The form data could not be imported."));
	}

	/** The schemas of eform.schemaName and their tables; tables exported as XML in a zip; a code table's XML. */
	public void testDatabaseTables() throws Exception {
		Browser browser = admin();
		// The table tree's nodes are schemas at the top; children of schema fxyj come from the
		// tree servlet with ids of the form schema:table.
		assertTrue(browser.get("/eform/tableTree.jsp").contains("tableTree.addRootNode(\"BSNODEpublic\",\"public\""));
		String reply = CommonsTagsIT.service("/web/ajaxtreequeryservlet",
				"<ajax-tree-query treeType=\"eformDatabaseTable\" condition=\"\" parentId=\"fxyj\"/>");
		assertTrue(reply, reply.contains("<treeNode id=\"fxyj:view_swjg_cxtj\""));

		File zip = File.createTempFile("tables", ".zip");
		// Tables are given as schema:table, separated by commas; each becomes an entry named
		// schema__table.xml, read as GBK because the export declares that charset.
		Files.write(zip.toPath(), browser.bytes("/eform/tableExport.jsp?tables=public:eform_eformcategory,public:rbac_group"));
		File dir = Files.createTempDirectory("tables").toFile();
		assertEquals("[public__eform_eformcategory.xml, public__rbac_group.xml]", DecompressUtil.decompressZip(zip.getPath(), dir.getPath()).toString());
		String table = new String(Files.readAllBytes(new File(dir, "public__eform_eformcategory.xml").toPath()), "GBK");
		assertTrue(table, table.startsWith("<?xml version=\"1.0\" encoding=\"GBK\"?><table schema=\"public\" name=\"eform_eformcategory\" ><record>")
				&& table.contains("<ID>" + ROOT + "</ID><NAME>"));
		assertTrue(new String(browser.bytes("/eform/tableExport.jsp?tables="), "GBK").contains("\u5fc5\u987b\u6307\u5b9a\u6570\u636e\u8868\u540d"));

		// The code table's XML is an element named after the table with the type as attribute,
		// holding the named columns as child elements.
		String codes = browser.post("/eform/paramXml.jsp", "schema", "public", "table", "rbac_group", "nameColumn", "name",
				"valueColumn", "id", "type", "groups");
		assertTrue(codes, codes.contains("<rbac_group type=\"groups\">") && codes.contains("<name>root</name>")
				&& codes.contains("<id>000000000000</id>"));
	}
}
