/*
 * Exercises the electronic form pages of a running program over HTTP. register packs
 * target/test-classes/eform/order into a cabinet, posts it to test/eformApp.jsp, and keeps its
 * bytes in xsn. storedContent reads the stored cabinet back from EFORM_TEMPLATEREGINFO over a
 * separate JDBC connection. order and item build instance XML for the template, and fields turns a
 * rendered page's hidden inputs into name/value pairs for Browser to post back with chosen
 * changes.
 */
package com.pelletia.eform;

import com.ms.util.cab.CabDecoder;
import com.pelletia.Browser;
import com.pelletia.RunningProgram;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.util.CabCompression;
import com.pelletia.eform.service.util.CabDecodedFileHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * Electronic forms through the running program, the tests playing the application that embeds the
 * engine (test/eformApp.jsp, RecordingXmlDataSource): the test template order.xsn (a repeating section, a date, a
 * rule and a disabled one, a calculated total, an error condition, a code-list select, an upgrade from version 1.0.0.1,
 * msxsl:string-compare in the view).
 */
public class EFormIT extends TestCase {

	private static final String PI = "<?mso-infoPathSolution solutionVersion=\"1.0.0.2\" PIVersion=\"1.0.0.0\" href=\"order.xsn\" name=\"urn:pelletia:order\" ?>";

	/**
	 * Static, so it survives across tests. It is null until the first registration in this JVM.
	 */
	private static byte[] xsn = null;

	/**
	 * The customer element is passed whole, so a test can use the old element name my:client.
	 * Color 01 and total 0 are fixed.
	 */
	private static String order(String customer, String version, String items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + PI.replace("1.0.0.2", version)
				+ "<my:order xmlns:my=\"http://pelletia.com/eform/order\">" + customer + "<my:date>2026-12-01</my:date>"
				+ "<my:color>01</my:color><my:items>" + items + "</my:items><my:total>0</my:total></my:order>";
	}

	private static String item(String name, int qty) {
		return "<my:item><my:name>" + name + "</my:name><my:qty>" + qty + "</my:qty></my:item>";
	}

	/** Registers the test template as the embedding application does: once, or again. */
	private static synchronized String register(boolean again) throws Exception {
		if (xsn == null || again) {
			File cab = new File(Files.createTempDirectory("xsn").toFile(), "order.xsn");
			assertTrue(new CabCompression(cab.getPath(), new String[] { "target/test-classes/eform/order" }, 0, 3, 20, false).create());
			// Posts the raw cabinet as application/octet-stream, and the page answers with the
			// registered name.
			HttpURLConnection c = (HttpURLConnection) new URL(RunningProgram.baseUrl() + "/test/eformApp.jsp?name=order.xsn").openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = c.getOutputStream();
			out.write(Files.readAllBytes(cab.toPath()));
			out.close();
			assertEquals("order.xsn", new String(c.getInputStream().readAllBytes(), "UTF-8").trim());
			// Kept so testRegister can compare it with the bytes stored in the database.
			xsn = Files.readAllBytes(cab.toPath());
		}
		return "order.xsn";
	}

	private static byte[] storedContent() throws Exception {
		// Uses the url the program's default data source reads from the system property
		// jdbc.default.url.
		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		ResultSet rs = c.createStatement().executeQuery("SELECT TEMPLATECONTENT FROM EFORM_TEMPLATEREGINFO WHERE TEMPLATEFILENAME='order.xsn'");
		assertTrue(rs.next());
		byte[] content = rs.getBytes(1);
		c.close();
		return content;
	}

	/** The page's hidden inputs as name/value pairs, some values replaced (null: left out). */
	private static String[] fields(String page, String... replaced) {
		// Alternates names and values: a name at each even index, its value right after.
		List pairs = new ArrayList();
		// Only inputs written with their attributes in exactly this order are found.
		Matcher m = Pattern.compile("<input type=\"hidden\" id=\"[^\"]*\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			pairs.add(m.group(1));
			// Unescapes &amp; last, so "&amp;lt;" becomes "&lt;" rather than "<".
			pairs.add(m.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
		}
		// Takes replaced as name/value pairs. The first pair with that name is removed by two
		// removes at the same index, first its name and then its value. The new pair goes at the
		// end unless its value is null, so ("...@xsi:nil", null) just drops the nil flag.
		for (int i = 0; i < replaced.length; i += 2) {
			int at = pairs.indexOf(replaced[i]);
			if (at >= 0) {
				pairs.remove(at);
				pairs.remove(at);
			}
			if (replaced[i + 1] != null) {
				pairs.add(replaced[i]);
				pairs.add(replaced[i + 1]);
			}
		}
		return (String[]) pairs.toArray(new String[pairs.size()]);
	}

	public void testRegister() throws Exception {
		register(true);
		// The bytes stored in the database must equal the packed cabinet exactly.
		assertTrue(Arrays.equals(xsn, storedContent()));
		// Registration also unpacks the cabinet under XsnFiles/order.
		assertTrue(new File("target/home/webapps/ROOT/WEB-INF/XsnFiles/order/manifest.xsf").isFile());
		Browser browser = new Browser();
		assertEquals("true", browser.get("/test/eformApp.jsp?contains=order.xsn").trim());
		assertEquals("false", browser.get("/test/eformApp.jsp?contains=none.xsn").trim());
	}

	public void testRender() throws Exception {
		Browser browser = new Browser();
		// register(false) reuses an earlier registration when there is one.
		String blank = browser.get("/xdoc.jsp?xdoc_param_xsn_uri=" + register(false));
		assertTrue(blank, blank.contains("id=\"_0_1_my:customer\""));
		assertTrue("the code list", blank.contains("new _Parameter('03','Orange'"));
		assertTrue("the date picker", blank.contains("popUpCalendar(this, document.getElementById('_0_2_my:date')"));
		assertTrue("msxsl:string-compare", blank.contains("<span id=\"same\">yes</span>"));
		assertTrue("the error condition's message", blank.contains("<div id=\"xdoc_tip_0\">at most 100</div>"));
		String upgraded = browser.post("/xdoc.jsp", "xdoc_param_xsn_uri", "order.xsn", "xdoc_param_command", "Build_XML",
				"xdoc_param_xml", order("<my:client>Old Co</my:client>", "1.0.0.1", item("bolt", 3)));
		assertTrue(upgraded, upgraded.contains("name=\"xdoc_0_0_my:customer\" value=\"Old Co\"")
				&& upgraded.contains("<span id=\"same\"></span>"));
		// versions are compared part by part: 0.9.0.125 is older than 1.0.0.2
		upgraded = browser.post("/xdoc.jsp", "xdoc_param_xsn_uri", "order.xsn", "xdoc_param_command", "Build_XML",
				"xdoc_param_xml", order("<my:client>Old Co</my:client>", "0.9.0.125", item("bolt", 3)));
		assertTrue(upgraded, upgraded.contains("name=\"xdoc_0_0_my:customer\" value=\"Old Co\""));
		// Build_MERGER joins both instances: the items nut and screw show up, the total is 2+5=7,
		// and the largest quantity is 5.
		String merged = browser.post("/xdoc.jsp", "xdoc_param_xsn_uri", "order.xsn", "xdoc_param_command", "Build_MERGER",
				"xdoc_param_merge_xml_0", order("<my:customer>A</my:customer>", "1.0.0.2", item("nut", 2)),
				"xdoc_param_merge_xml_1", order("<my:customer>B</my:customer>", "1.0.0.2", item("screw", 5)));
		assertTrue(merged.contains("value=\"nut\"") && merged.contains("value=\"screw\""));
		assertTrue("the total of both", Pattern.compile("id=\"_0_4_my:total\"[^>]*>7<").matcher(merged).find());
		assertTrue("xdMath:Max", merged.contains("<span id=\"largest\">5</span>"));
		// The second instance's quantity is xsi:nil, and the merge must still show both items.
		String nil = browser.post("/xdoc.jsp", "xdoc_param_xsn_uri", "order.xsn", "xdoc_param_command", "Build_MERGER",
				"xdoc_param_merge_xml_0", order("<my:customer>A</my:customer>", "1.0.0.2", item("nut", 2)),
				"xdoc_param_merge_xml_1", order("<my:customer>B</my:customer>", "1.0.0.2", "<my:item><my:name>washer</my:name>"
						+ "<my:qty xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:nil=\"true\"/></my:item>"));
		assertTrue("a merged empty number", nil.contains("value=\"nut\"") && nil.contains("value=\"washer\""));
	}

	public void testPostBack() throws Exception {
		Browser browser = new Browser();
		String blank = browser.get("/xdoc.jsp?xdoc_param_xsn_uri=" + register(false));
		// Deleted first, so the file read below can only come from this post.
		File posted = new File("target/home/" + RecordingXmlDataSource.FILE);
		posted.delete();
		// Build_Parameters saves customer ACME and qty 5 with their nil flags dropped, and the
		// saved XML is then checked for both.
		String saved = browser.post("/xdoc.jsp", fields(blank, "xdoc_param_command", "Build_Parameters",
				"xdoc_0_1_my:customer", "ACME", "xdoc_0_5_0_1_my:qty", "5", "xdoc_0_5_0_1_my:qty@xsi:nil", null,
				"xdoc_0_7_my:total", "5", "xdoc_0_7_my:total@xsi:nil", null));
		assertTrue(saved, saved.contains("Saved."));
		String xml = new String(Files.readAllBytes(posted.toPath()), "UTF-8");
		assertTrue(xml, xml.contains("<my:customer>ACME</my:customer>") && xml.contains("<my:qty>5</my:qty>"));
		// "x" fails the qty check, so the answer flags that field as invalid.
		String flagged = browser.post("/xdoc.jsp", fields(blank, "xdoc_param_command", "Update_ValueChange",
				"xdoc_param_validate_id", "_0_5_0_1_my:qty", "xdoc_0_5_0_1_my:qty", "x", "xdoc_0_5_0_1_my:qty@xsi:nil", null));
		assertTrue(flagged, flagged.contains("parent.EForm_SetInvalidateField( '_0_5_0_1_my:qty' )"));
	}

	public void testFrame() throws Exception {
		Browser browser = new Browser();
		String blank = browser.get("/xdoc.jsp?xdoc_param_xsn_uri=" + register(false));
		// Changing the customer to "urgent" fires a rule that sets the note to "call first". The
		// disabled rule's "paused rule" must not show up.
		String changed = browser.post("/xdoc.jsp", fields(blank, "xdoc_param_command", "Update_ValueChange",
				"xdoc_param_validate_id", "_0_1_my:customer", "xdoc_0_1_my:customer", "urgent"));
		assertTrue(changed, changed.contains("parent.EForm_SetXmlField( '_0_8_my:note'")
				&& changed.contains("<div id='_0_8_my:note_xml'>call first</div>"));
		assertFalse("the disabled rule", changed.contains("paused rule"));
		String calculated = browser.post("/xdoc.jsp", fields(blank, "xdoc_param_command", "Update_ValueChange",
				"xdoc_param_validate_id", "_0_5_0_1_my:qty", "xdoc_0_5_0_1_my:qty", "5", "xdoc_0_5_0_1_my:qty@xsi:nil", null));
		assertTrue("the total", calculated.contains("<div id='_0_7_my:total_xml'>5</div>"));
		// Inserts item_1 into items and asks the parent to reload. Posting the same fields through
		// xsnProcess.do must give the identical answer.
		String inserted = browser.post("/xdoc.jsp", fields(blank, "xdoc_param_command", "Update_XmlToEdit",
				"xdoc_param_xml_to_edit_name", "item_1", "xdoc_param_xml_to_edit_action", "xCollection::insert",
				"xdoc_param_context_id_array", "_0_5_my:items"));
		assertTrue(inserted.contains("parent.EForm_ReloadForm();"));
		String viaAction = browser.post("/eform/xsnProcess.do", fields(blank, "xdoc_param_command", "Update_XmlToEdit",
				"xdoc_param_xml_to_edit_name", "item_1", "xdoc_param_xml_to_edit_action", "xCollection::insert",
				"xdoc_param_context_id_array", "_0_5_my:items"));
		assertEquals(inserted, viaAction);
		// Splitting on the item row pattern and subtracting one counts the rows: 2 after the
		// insert.
		assertEquals(2, inserted.split("<tr id=\"_0_\\d+_\\d+_my:item\"").length - 1);
		// Reads the hidden inputs of the reloaded form from its div id="xdoc" onward, then removes
		// the second item using the listed context ids.
		String removed = browser.post("/xdoc.jsp", fields(inserted.substring(inserted.indexOf("<div id=\"xdoc\"")),
				"xdoc_param_command", "Update_XmlToEdit", "xdoc_param_xml_to_edit_name", "item_1",
				"xdoc_param_xml_to_edit_action", "xCollection::remove", "xdoc_param_context_id_array", "_0_3_1_my:item;_0_3_my:items"));
		assertEquals(1, removed.split("<tr id=\"_0_\\d+_\\d+_my:item\"").length - 1);
	}

	/** The batch fix-up adds eformMainformId to each registered template and stores the re-packed cabinet. */
	public void testFixup() throws Exception {
		register(false);
		assertEquals("done", new Browser().get("/test/eformApp.jsp?fixup").trim());
		CabDecodedFileHandler handler = new CabDecodedFileHandler();
		// Unpacks the stored cabinet and takes the text of its template.xml.
		new CabDecoder(new ByteArrayInputStream(storedContent()), handler).extract();
		String template = null;
		for (int i = 0; i < handler.getCABFileList().size(); i++) {
			ExtractedFileStream file = (ExtractedFileStream) handler.getCABFileList().get(i);
			if (file.getName().equals("template.xml")) {
				template = file.getByteArrayOutputStream().toString("UTF-8");
			}
		}
		assertTrue(template, template.contains("eformMainformId"));
		// Registers again from the source folder, so the stored content matches the packed cabinet
		// once more, as testRegister expects.
		register(true);
	}
}
