/*
 * Exercises the code-table pages end to end as the logged-in admin. Classes, extension fields and
 * params are made through the same posts the pages send. They are then read back from lists,
 * details, the select and AJAX tree views, export and import files and the test page. setUp logs
 * in before each test, and saveClass, saveField and saveParam post the forms and pull the new id
 * from a span on the answer page, so later steps chain on those ids. Names carry a per-instance
 * token so that rows from other runs do not match the name filters.
 */
package com.pelletia.parammain;

import com.pelletia.Browser;
import com.pelletia.commons.param.config.ParametersConfig;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * The code tables through the running program, one test a job on classes and params made
 * through the pages.
 */
public class ParamMainIT extends TestCase {

	/**
	 * Made anew by setUp for each test and used by every helper below.
	 */
	private Browser browser;

	/**
	 * The current time in base 36, a short token that class names are built from; JUnit makes one
	 * instance per test method, so each test gets its own.
	 */
	private final String unique = Long.toString(System.currentTimeMillis(), 36);

	protected void setUp() throws Exception {
		browser = new Browser();
		// The code image is requested before the code is read from the test page; the login then
		// posts that code with the password hashed twice, the inner hash salted by the code.
		browser.bytes("/rbac/randomCodeImage.do");
		String code = browser.get("/test/attachCode.jsp").trim();
		browser.post("/rbac/login.do", "groupId", "", "loginName", "admin", "attachCode", code, "password",
				md5(md5("admin") + code));
	}

	private static String md5(String text) throws Exception {
		// Signum 1 reads the 16 digest bytes as a non-negative number, and %032x pads it back to
		// 32 hex digits, so a digest starting with a zero byte keeps its leading zeros.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
	}

	private static String find(String page, String regex) {
		// Fails the test with the whole page as its message when the pattern is absent; otherwise
		// returns the first group of the first match.
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	/** Saves a class as its page posts it; more: name/value pairs that replace the defaults. */
	private String saveClass(String id, String name, String type, String... more) throws Exception {
		// Insertion order keeps the fields in the order posted; a key given again in more replaces
		// the default's value but keeps its place.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Nine default pairs, eighteen entries, for a tree class with no generated codes.
		String[] pairs = { "paramClass.id", id, "paramClass.name", name, "paramClass.display", name + " display",
				"paramClass.type", type, "paramClass.tree", "true", "paramClass.scope", "false",
				"paramClass.codeLength", "0", "paramClass.codeAutoGenerate", "false", "paramClass.codeGenerator", "" };
		// One index walks both arrays: below 18 it reads pairs, from 18 on it reads more shifted
		// by 18. For more = {paramClass.display, Renamed}, i = 18 gives j = 0 and the display
		// default is replaced. more must have an even length, or j + 1 runs past its end.
		for (int i = 0; i < pairs.length + more.length; i += 2) {
			String[] from = i < pairs.length ? pairs : more;
			int j = i < pairs.length ? i : i - pairs.length;
			fields.put(from[j], from[j + 1]);
		}
		// Flattened back into the name, value, name, value form that Browser.post takes.
		List<String> all = new ArrayList<String>();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			all.add(field.getKey());
			all.add(field.getValue());
		}
		String page = browser.post("/parammain/paramClassPersistent.do", all.toArray(new String[0]));
		assertTrue(page, page.contains("Saved."));
		// The answer page shows the saved class's id in a span, which callers use in later URLs.
		return find(page, "<span id=\"classId\">(\\w+)</span>");
	}

	private String saveField(String classId, String name) throws Exception {
		// Each field is eight long, may be empty, and has the upper-cased name as its display.
		String page = browser.post("/parammain/paramExtfieldPersistent.do", "paramExtfield.id", "", "paramExtfield.classId",
				classId, "paramExtfield.name", name, "paramExtfield.display", name.toUpperCase(), "paramExtfield.length", "8",
				"paramExtfield.empty", "true");
		assertTrue(page, page.contains("Saved."));
		return find(page, "<span id=\"fieldId\">(\\w+)</span>");
	}

	/** Opens the new-param page (paramClassId= or paramParentId=) and posts it as the page does. */
	private String saveParam(String newParam, String code, String name, String... values) throws Exception {
		// The form is fetched first because the hidden ids and the extension fields it carries
		// depend on whether a class or a parent param starts the new param.
		String form = browser.get("/parammain/paramDetail.do?" + newParam);
		List<String> pairs = new ArrayList<String>();
		// Dots are escaped so the field name matches literally in the regex; each hidden value may
		// be empty.
		for (String field : new String[] { "param.id", "param.parentId", "param.classId", "param.userId", "hasExtfields" }) {
			pairs.add(field);
			pairs.add(find(form, "name=\"" + field.replace(".", "\\.") + "\" value=\"([^\"]*)\""));
		}
		String[] fields = { "param.code", code, "param.name", name, "param.valid", "true", "param.groupId", "" };
		pairs.addAll(Arrays.asList(fields));
		Matcher ext = Pattern.compile("name=\"extfieldId\" value=\"(\\w+)\"").matcher(form);
		// Each extension field on the form takes the next entry of values in form order, so values
		// needs at least as many entries as the class has fields; a class with none needs none.
		for (int i = 0; ext.find(); i++) {
			pairs.add("extfieldId");
			pairs.add(ext.group(1));
			pairs.add("value");
			pairs.add(values[i]);
		}
		// The answer page is returned unchecked, since one caller expects a refusal rather than a
		// save.
		return browser.postMultipart("/parammain/paramPersistent.do", pairs.toArray(new String[0]));
	}

	private static String paramId(String page) {
		// Only a page with the success text is taken to carry the new id.
		assertTrue(page, page.contains("Saved."));
		return find(page, "<span id=\"paramId\">(\\w+)</span>");
	}

	/** Create, search, edit, page and delete classes. */
	public void testClasses() throws Exception {
		String id = saveClass("", "c" + unique, "parammain");
		saveClass("", "c" + unique + "b", "parammain");
		// The name filter finds both classes, the second having the first's name as a prefix, so
		// the footer's total reads two records.
		String page = browser.get("/parammain/paramClassList.do?paramClassName=c" + unique);
		assertTrue(page, page.contains("<td>" + id + "</td><td>c" + unique + "</td>"));
		assertTrue(page, page.contains("共2条记录"));
		// One row per page with two matches leaves a next page, so the DOWN paging action is
		// offered.
		page = browser.get("/parammain/paramClassList.do?paramClassName=c" + unique + "&pageCondition.rows=1");
		assertTrue(page, page.contains("processAction(\"DOWN\")"));

		// Resaving under the same id with other values updates the class; the detail page then
		// shows the new display and type.
		saveClass(id, "c" + unique, "rbac", "paramClass.display", "Renamed");
		page = browser.get("/parammain/paramClassDetail.do?paramClassId=" + id);
		assertTrue(page, page.contains("name=\"paramClass.display\" value=\"Renamed\""));
		assertTrue(page, page.contains("name=\"paramClass.type\" value=\"rbac\""));

		assertTrue(browser.get("/parammain/paramClassDelete.do?id=" + id).contains("Deleted."));
		assertFalse(browser.get("/parammain/paramClassList.do?paramClassName=c" + unique).contains(id));
		// A second delete of the same id no longer finds the class and gets the error page.
		assertTrue(browser.get("/parammain/paramClassDelete.do?id=" + id).contains("could not be processed"));
	}

	/** The auth types of the user's permission, each with its classes. */
	public void testClassTree() throws Exception {
		String id = saveClass("", "t" + unique, "commons");
		// The authed list groups classes under their auth type's heading, such as Code tables for
		// parammain.
		String page = browser.get("/parammain/paramClassAuthedList.do");
		assertTrue(page, page.contains(">Code tables (parammain)</div>"));
		// [^$]* matches any run of characters other than '$', newlines included, so the class link
		// may sit lines below the Commons heading.
		assertTrue(page, Pattern.compile("Commons \\(commons\\)</div>[^$]*paramClassId=" + id + "\">t" + unique + " display<")
				.matcher(page).find());
	}

	/** Fields, params with values, a refused duplicate code, lists, AJAX tree, batch add, subtree delete. */
	public void testParams() throws Exception {
		String classId = saveClass("", "p" + unique, "parammain");
		String fieldId = saveField(classId, "rgb");
		// Red is a root param and Dark red its child. The third save is a root, not a sibling of
		// Dark red, and is still refused, so a code must be unique across the whole class.
		String red = paramId(saveParam("paramClassId=" + classId, "01", "Red", "#f00"));
		String dark = paramId(saveParam("paramParentId=" + red, "0101", "Dark red", "#800"));
		String page = saveParam("paramClassId=" + classId, "0101", "Again", "");
		assertTrue(page, page.contains("This code is already used in the class."));

		// The child's value for the rgb field comes back in the detail form.
		page = browser.get("/parammain/paramDetail.do?paramId=" + dark);
		assertTrue(page, page.contains("name=\"value\" value=\"#800\""));
		// The list by paramId shows the param as a link and its children as rows.
		page = browser.get("/parammain/paramList.do?paramId=" + red);
		assertTrue(page, page.contains("paramId=" + red + "\">Red</a>"));
		assertTrue(page, page.contains("<tr><td>0101</td><td>Dark red</td>"));
		assertTrue(browser.get("/parammain/paramSelect.do?paramClassName=p" + unique).contains("pick('01', 'Red')"));
		page = browser.get("/parammain/paramNotTreeList.do?paramClassName=p" + unique + "&likeName=Re");
		assertTrue(page, page.contains("<tr><td>01</td><td>Red</td>"));
		// An empty class name gives a page with its footer but no rows.
		page = browser.get("/parammain/paramNotTreeList.do?paramClassName=");
		assertTrue(page, page.contains("<p id=\"pageFooter\">") && !page.contains("<tr><td>"));
		// queryChild returns one parent's children as XML elements; hasChild is 0 because Dark red
		// has no children.
		page = browser.get("/parammain/paramAjaxTree.do?operFlag=queryChild&paramClassName=p" + unique + "&parentParamId=" + red);
		assertTrue(page, page.contains("<param paramId='" + dark + "' paramName='Dark red' paramCode='0101' parentId='" + red
				+ "' hasChild='0'>"));

		// Two rows are posted as repeated groups of the same names. Only the first carries an rgb
		// value, through the value(rgb_0_) key, and the second is saved as not valid.
		page = browser.post("/parammain/paramBatchPersistent.do", "paramClassId", classId, "paramParentId", "", "name", "Blue",
				"code", "02", "briefName", "B", "groupId", "", "description", "", "valid", "true", "value(rgb_0_)", "#00f",
				"name", "Green", "code", "03", "briefName", "G", "groupId", "", "description", "", "valid", "false");
		assertTrue(page, page.contains("Saved."));
		page = browser.get("/parammain/paramList.do?paramClassId=" + classId);
		assertTrue(page, page.contains("<tr><td>02</td><td>Blue</td>"));
		assertTrue(page, page.contains("<td>false</td>"));

		page = browser.get("/parammain/paramExtfieldList.do?paramClassId=" + classId);
		assertTrue(page, page.contains("<td>" + fieldId + "</td><td>rgb</td>"));
		// Deleting Red takes its subtree: it leaves the list and Dark red's detail no longer
		// loads.
		assertTrue(browser.get("/parammain/paramDelete.do?id=" + red).contains("Deleted."));
		assertFalse(browser.get("/parammain/paramNotTreeList.do?paramClassName=p" + unique).contains("Red"));
		assertTrue(browser.get("/parammain/paramDetail.do?paramId=" + dark).contains("could not be processed"));
		assertTrue(browser.get("/parammain/paramExtfieldDelete.do?id=" + fieldId).contains("Deleted."));
		assertFalse(browser.get("/parammain/paramExtfieldList.do?paramClassId=" + classId).contains(fieldId));
	}

	/** Export a module to a file, delete its class, import the file: every field comes back. */
	public void testExportImport() throws Exception {
		String module = "m" + unique;
		// The class's type is the module name, so exporting this module takes just this class and
		// its params.
		String classId = saveClass("", "x" + unique, module);
		saveField(classId, "rgb");
		String red = paramId(saveParam("paramClassId=" + classId, "01", "红", "#f00"));
		saveParam("paramParentId=" + red, "0101", "深红", "#800");
		// The path is sent to the server, which writes the export there and reads it back on
		// import.
		File file = File.createTempFile("params", ".xml");
		assertTrue(browser.post("/parammain/paramExport.do", "modules", module, "path", file.getPath()).contains("Export complete!"));
		assertTrue(browser.get("/parammain/paramClassDelete.do?id=" + classId).contains("Deleted."));

		// The import's report lists the codes it brought in, such as [0101].
		String page = browser.post("/parammain/paramImport.do", "path", file.getPath());
		assertTrue(page, page.contains("[0101]"));
		file.delete();
		page = browser.get("/parammain/paramClassList.do?paramClassName=x" + unique);
		// The class comes back under a new id, found by its name in the list.
		String newId = find(page, "<td>(\\w+)</td><td>x" + unique + "</td>");
		page = browser.get("/parammain/paramList.do?paramClassId=" + newId);
		String newRed = find(page, "paramDetail.do\\?paramId=(\\w+)\">Edit");
		// The row for code 01 has an empty cell and then the id Red had before the export.
		assertTrue(page, page.contains("<tr><td>01</td><td>红</td>\n<td></td><td>" + red + "</td>"));
		page = browser.get("/parammain/paramList.do?paramId=" + newRed);
		// The child is reached through the new parent, and its rgb value #800 must have survived
		// the round trip.
		String dark = find(page, "paramDetail.do\\?paramId=(\\w+)\">Edit");
		assertTrue(browser.get("/parammain/paramDetail.do?paramId=" + dark).contains("name=\"value\" value=\"#800\""));
	}

	/** Code lists of a parameters.<module> bean become classes; the classes of a module are written as settings Spring loads. */
	public void testTagConfig() throws Exception {
		// Imports the code lists of the parammain module's settings; its authtype class then holds
		// code rbac named Organisation.
		browser.post("/parammain/paramTagConfigImport.do", "modules", "parammain");
		String page = browser.get("/parammain/paramNotTreeList.do?paramClassName=authtype");
		assertTrue(page, page.contains("<tr><td>rbac</td><td>Organisation</td>"));

		String module = "g" + unique;
		saveClass("", "y" + unique, module);
		File dir = Files.createTempDirectory("tagconfig").toFile();
		assertTrue(browser.post("/parammain/paramTagConfigExport.do", "modules", module, "path", dir.getPath())
				.contains("Export complete!"));
		// The export writes a file named components.parameters.<module>.xml holding a bean named
		// parameters.<module>.
		File file = new File(dir, "components.parameters." + module + ".xml");
		ParametersConfig config = (ParametersConfig) new XmlBeanFactory(new FileSystemResource(file)).getBean("parameters." + module);
		// The exported class is given RefParameterManager as its manager class.
		assertEquals("com.pelletia.commons.param.base.RefParameterManager", config.getParameterConfig("y" + unique).getManagerClass());
		file.delete();
		dir.delete();
	}

	/** The test page's code list over a class, and codes generated from the group. */
	public void testTestPageAndAutoCodes() throws Exception {
		// The class generates its codes with GroupCodeManager, sixteen characters long.
		String classId = saveClass("", "a" + unique, "parammain", "paramClass.codeGenerator",
				"com.pelletia.parammain.ext.GroupCodeManager", "paramClass.codeLength", "16", "paramClass.codeAutoGenerate", "true");
		// Saved with an empty code and no field values; the answer page is not checked for the
		// success text.
		String page = saveParam("paramClassId=" + classId, "", "North");
		// The form shows a generated code of twelve zeros and four digits, sixteen characters in
		// all.
		assertTrue(page, page.matches("(?s).*name=\"param.code\" value=\"000000000000\\d{4}\".*"));
		page = browser.get("/parammain/paramTest.do?className=a" + unique);
		// The test page's code span reads 01, and its list holds the new param with its generated
		// code and name.
		assertTrue(page, page.contains("<span id=\"code\">01</span>"));
		assertTrue(page, page.matches("(?s).*new _Parameter\\('000000000000\\d{4}','North'.*"));
	}
}
