/*
 * Checks the form engine's building blocks directly, without the pages: cabinets packed and
 * unpacked, posted field names turned into XML nodes and back, numbers, schemas and stylesheets
 * rewritten, declared charsets read, and node names found in expressions. Most tests build a
 * ServiceForm, View or schema document in memory, run one processor on it and inspect the result.
 * Two tests use the database named by the jdbc.default.url property: one adds and removes a
 * template through the DAO factory, the other creates and drops a scratch table around an export.
 */
package com.pelletia.eform;

import com.ms.util.cab.CabDecoder;
import com.ms.util.cab.CabException;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.base.XsnTemplateRegInfo;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.InitialXMLDocument;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.dao.EFormCategoryDAOBase;
import com.pelletia.eform.service.dao.ServiceFormDAOFactory;
import com.pelletia.eform.service.dao.TemplateRegInfoDAO;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.SchemaFileProcessor;
import com.pelletia.eform.service.processor.XhtmlDocumentRebuilder;
import com.pelletia.eform.service.processor.XhtmlFieldIdBuilder;
import com.pelletia.eform.service.processor.XmlDocumentRebuilder;
import com.pelletia.eform.service.processor.XmlNodeIdBuilder;
import com.pelletia.eform.service.processor.XslStylesheetAttributesProcessor;
import com.pelletia.eform.service.processor.xhtml.XhtmlFieldBuilder;
import com.pelletia.eform.service.util.CabCompression;
import com.pelletia.eform.service.util.CabDecodedFileHandler;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;
import com.pelletia.eform.util.DatabaseTableDataExport;
import com.pelletia.eform.util.DecompressUtil;
import com.pelletia.sd_tax.common.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import junit.framework.TestCase;
import oracle.xml.parser.schema.XSDBuilder;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;

/**
 * Rules the form engine's jobs rest on: cabinets written and read (.xsn), posted field ids to XML nodes, the
 * node names in expressions, msxsl:string-compare in views, the charset of a table's export, and a category's
 * templates.
 */
public class EFormRulesTest extends TestCase {

	/**
	 * The decoder feeds each file of the in-memory cabinet to the handler, which collects them as
	 * ExtractedFileStream objects in the list returned.
	 */
	private static List extract(byte[] cab) throws Exception {
		CabDecodedFileHandler handler = new CabDecodedFileHandler();
		new CabDecoder(new ByteArrayInputStream(cab), handler).extract();
		return handler.getCABFileList();
	}

	/**
	 * Runs the command in dir on the test's own console and returns its exit code, 0 for success.
	 */
	private static int run(File dir, String... command) throws Exception {
		return new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor();
	}

	/** A cabinet with a file of several MSZIP blocks, written and read back here, by cabextract and from gcab. */
	public void testCabinetRoundTrip() throws Exception {
		File dir = Files.createTempDirectory("xsn").toFile();
		// 100000 bytes with a random byte in every third place and letters elsewhere, seeded with
		// 7 so every run packs the same data; an MSZIP block holds at most 32768 input bytes, so
		// the file needs several blocks.
		byte[] big = new byte[100000];
		Random random = new Random(7);
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) (i % 3 == 0 ? random.nextInt(256) : 'a' + i % 26);
		}
		Files.write(new File(dir, "view1.xsl").toPath(), big);
		Files.write(new File(dir, "manifest.xsf").toPath(), "<xsf/>".getBytes("UTF-8"));
		File cab = new File(dir, "form.xsn");
		// The cabinet is written into the directory being packed, over an existing file, so the
		// count below shows it is not packed into itself: only view1.xsl and manifest.xsf.
		Files.write(cab.toPath(), "old".getBytes());
		assertTrue(new CabCompression(cab.getPath(), new String[] { dir.getPath() }, 0, 3, 20, false).create());
		List files = extract(Files.readAllBytes(cab.toPath()));
		assertEquals("the cabinet does not hold itself", 2, files.size());
		for (int i = 0; i < files.size(); i++) {
			ExtractedFileStream file = (ExtractedFileStream) files.get(i);
			byte[] original = Files.readAllBytes(new File(dir, file.getName()).toPath());
			assertTrue(file.getName(), Arrays.equals(original, file.getByteArrayOutputStream().toByteArray()));
		}
		// The external tools are used only when installed: cabextract -t tests the cabinet, and a
		// cabinet compressed by gcab must decode here to the same bytes, its first entry being
		// view1.xsl.
		if (new File("/usr/bin/cabextract").exists()) {
			assertEquals(0, run(dir, "cabextract", "-q", "-t", "form.xsn"));
		}
		if (new File("/usr/bin/gcab").exists()) {
			assertEquals(0, run(dir, "gcab", "-c", "-z", "gcab.cab", "view1.xsl", "manifest.xsf"));
			files = extract(Files.readAllBytes(new File(dir, "gcab.cab").toPath()));
			assertTrue(Arrays.equals(big, ((ExtractedFileStream) files.get(0)).getByteArrayOutputStream().toByteArray()));
		}
		// Bytes that are not a cabinet must raise CabException; returning normally fails the test.
		try {
			extract("MSCX not a cabinet at all, not at all....".getBytes());
			fail();
		} catch (CabException e) {
		}
	}

	/** Posted inputs xdoc<indexes>_<node>: the node's place, its view id, and the shown field's value when the hidden one is empty. */
	public void testFieldIdsToNodes() throws Exception {
		HashMap parameters = new HashMap();
		parameters.put("xdoc_param_xsn_uri", "order.xsn");
		parameters.put("xdoc_param_action", "xdoc.jsp");
		// The hidden input with the xdoc prefix is empty, so the value comes from the shown input
		// with the same suffix: 7. The numbers between underscores become the node's indexes, 0,
		// 5, 1, 0, and the rest, my:qty, the view id.
		parameters.put("xdoc_0_5_1_0_my:qty", "");
		parameters.put("_0_5_1_0_my:qty", "7");
		parameters.put("xdoc_extend_param_deptId", "d1");
		ServiceForm form = new ServiceForm();
		XhtmlFieldBuilder.build(form, parameters);
		// Stays null if no field has the view id, so the assertion below would end in an
		// exception.
		XhtmlField qty = null;
		for (int i = 0; i < form.getXdocFormValidFields().size(); i++) {
			XhtmlField field = (XhtmlField) form.getXdocFormValidFields().get(i);
			if (field.getViewId().equals("my:qty")) {
				qty = field;
			}
		}
		assertEquals("7", qty.getValue());
		assertTrue(Arrays.equals(new int[] { 0, 5, 1, 0 }, qty.getIdIndexs()));
		// A name xdocnothing, with no index part, makes build throw EFormException with message
		// FPRP04.
		parameters.put("xdocnothing", "x");
		try {
			XhtmlFieldBuilder.build(new ServiceForm(), parameters);
			fail();
		} catch (EFormException e) {
			assertEquals("FPRP04", e.getMessage());
		}
	}

	/** Node ids (of both builders) number the element and text children without gaps, so the posted fields rebuild the nodes after a comment. */
	public void testFieldIdsAroundComments() throws Exception {
		// Both id builders run on a document with a comment before the first element and a
		// processing instruction between the two elements.
		for (int builder = 0; builder < 2; builder++) {
			ServiceForm form = new ServiceForm();
			form.setXMLDocument(XmlDocumentUtil.pharseToXMLDocumentFromBytes("<a><!-- c --><b>1</b><?p x?><c>2</c></a>".getBytes("UTF-8")));
			if (builder == 0) {
				XhtmlFieldIdBuilder.build(form);
			} else {
				XmlNodeIdBuilder.build(form);
			}
			HashMap parameters = new HashMap();
			parameters.put("xdoc_param_xsn_uri", "a.xsn");
			parameters.put("xdoc_param_action", "xdoc.jsp");
			for (int i = 0; i < form.getXdocFormValidFields().size(); i++) {
				XhtmlField field = (XhtmlField) form.getXdocFormValidFields().get(i);
				parameters.put("xdoc" + field.getId(), field.getValue());
			}
			ServiceForm posted = new ServiceForm();
			posted.setCommand("Build_Parameters");
			// The posted fields are rebuilt into a document whose root text must be 12, so b and c
			// were placed again despite the comment and the processing instruction among the
			// children.
			XhtmlFieldBuilder.build(posted, parameters);
			XhtmlDocumentRebuilder.rebuild(posted);
			assertEquals("builder " + builder, "12", posted.getXMLDocument().getDocumentElement().getTextContent());
		}
	}

	/** Posted integer and double values lose their separators in place: each element keeps its attributes and place. */
	public void testNumberValuesInPlace() throws Exception {
		String xsd = "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><xsd:element name=\"n\" type=\"xsd:integer\"/>"
				+ "<xsd:element name=\"d\" type=\"xsd:double\"/></xsd:schema>";
		XsnContainer container = new XsnContainer(new XsnTemplateRegInfo());
		container.setXMLSchema(new XSDBuilder().build(new ByteArrayInputStream(xsd.getBytes("UTF-8")), null));
		InitialXMLDocument initial = new InitialXMLDocument();
		initial.setXMLDocument(XmlDocumentUtil.pharseToXMLDocumentFromBytes("<a/>".getBytes("UTF-8")));
		container.setInitialXMLDocument(initial);
		ServiceForm form = new ServiceForm();
		form.setXsnContainer(container);
		// Example: n, declared an integer, goes from 1,234 to 1234 and keeps x="1"; d, a double,
		// goes from 1,500.5 to 1500.5; b, not a number, keeps c. Whitespace between tags is
		// dropped before comparing, so indentation does not matter.
		XmlDocumentRebuilder.rebuild(form, "<a><n x=\"1\">1,234</n><d>1,500.5</d><b>c</b></a>");
		String result = XmlDocumentUtil.toString(form.getXMLDocument()).replaceAll(">\\s+<", "><");
		assertTrue(result, result.contains("<a><n x=\"1\">1234</n><d>1500.5</d><b>c</b></a>"));
	}

	/** A category's templates are the templates registered in it. */
	public void testTemplatesOfACategory() throws Exception {
		// A category id unique to this run, so the lookup can find only the template added here.
		String category = "rules" + System.nanoTime();
		TemplateRegInfoDAO templates = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO();
		XsnTemplateRegInfo template = new XsnTemplateRegInfo();
		template.setTemplateFileName(category + ".xsn");
		template.setDisplayName("");
		template.setTemplateFileURI("");
		template.setWebContext("");
		template.setCategoryId(category);
		template.setCreateTime(new Date());
		template.setModifyTime(new Date());
		template.setTemplateContent(new byte[1]);
		templates.add(template);
		// The lookup must return exactly that one template; the finally block removes it by id
		// even when an assertion fails.
		try {
			Iterator found = ((EFormCategoryDAOBase) ServiceFormDAOFactory.getInstance().getEFormCategoryDAO())
					.getByEFormCategoryId(category);
			assertEquals(template.getId(), ((TemplateRegInfo) found.next()).getId());
			assertFalse(found.hasNext());
		} finally {
			templates.remove(new String[] { template.getId() });
		}
	}

	/** Templates and data declared in GBK or ISO-8859-1 are read in their charset. */
	public void testDeclaredCharsets() throws Exception {
		// Each text is encoded in the charset its declaration names, and parsing the bytes must
		// give back the same characters.
		byte[] gbk = "<?xml version=\"1.0\" encoding=\"GBK\"?><a>\u8868\u5355</a>".getBytes("GBK");
		assertEquals("\u8868\u5355", XmlDocumentUtil.pharseToXMLDocumentFromBytes(gbk).getDocumentElement().getTextContent());
		byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>caf\u00e9</a>".getBytes("ISO-8859-1");
		assertEquals("caf\u00e9", XmlDocumentUtil.pharseToXMLDocumentFromBytes(latin).getDocumentElement().getTextContent());
	}

	/** A table's text (stored as the DAOs store it, GBK bytes a character each) reads back from the export's XML. */
	public void testTableExportCharset() throws Exception {
		String text = "\u4e2d\u6587 caf\u00e9";
		Connection c = DriverManager.getConnection(System.getProperty("jdbc.default.url"), "postgres", "");
		try {
			c.createStatement().execute("CREATE TABLE export_charset (NAME varchar(40))");
			PreparedStatement insert = c.prepareStatement("INSERT INTO export_charset VALUES (?)");
			// The value is stored converted by gbkToIso, so the export has to undo that conversion
			// for the parsed XML to equal the original text.
			insert.setString(1, StringUtil.gbkToIso(text));
			insert.executeUpdate();
			// doExport returns the path of a zip holding schema__table.xml, which is deleted once
			// unpacked; the standard parser then reads the entry by its own declaration.
			File zip = new File(DatabaseTableDataExport.doExport("public:export_charset"));
			File dir = Files.createTempDirectory("tables").toFile();
			DecompressUtil.decompressZip(zip.getPath(), dir.getPath());
			zip.delete();
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, "public__export_charset.xml"));
			assertEquals(text, xml.getElementsByTagName("NAME").item(0).getTextContent());
		} finally {
			c.createStatement().execute("DROP TABLE IF EXISTS export_charset");
			c.close();
		}
	}

	/** A node name in an expression counts only where no name character follows it. */
	public void testNodeNamesInExpressions() {
		// A space or a closing parenthesis after the name ends it, so these match; a digit or a
		// hyphen continues the name, so neither my:qty2 nor my:qty-b counts as my:qty.
		assertTrue(ExpressionUtil.containsNodeName("my:qty + 1", "my:qty"));
		assertTrue(ExpressionUtil.containsNodeName("sum(my:qty)", "my:qty"));
		assertFalse(ExpressionUtil.containsNodeName("my:qty2 + my:qty-b", "my:qty"));
	}

	/** A view's msxsl:string-compare, as InfoPath writes it, calls ExtXdMSXSLUtil.string_compare as in expressions. */
	public void testStringCompareInViews() throws Exception {
		// The stylesheet tests msxsl:string-compare on b and c; the view's stylesheet is rewritten
		// by the processor before running, and the equal values must give the output same.
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:msxsl=\"urn:schemas-microsoft-com:xslt\">"
				+ "<xsl:template match=\"/a\"><p><xsl:if test=\"msxsl:string-compare(b, c) = 0\">same</xsl:if></p></xsl:template></xsl:stylesheet>";
		View view = new View();
		view.setXslXMLDocument(XmlDocumentUtil.pharseToXMLDocumentFromBytes(xsl.getBytes("UTF-8")));
		view.setXMLNSResolver(new XmlNSResolver(view.getXslXMLDocument()));
		view.setXSLSchema("xsl");
		XslStylesheetAttributesProcessor.process(view);
		XSLProcessor processor = new XSLProcessor();
		byte[] xml = "<a><b>x</b><c>x</c></a>".getBytes("UTF-8");
		assertEquals("same", processor.processXSL(processor.newXSLStylesheet(view.getXslXMLDocument()),
				XmlDocumentUtil.pharseToXMLDocumentFromBytes(xml)).getTextContent());
	}

	/** A template's local element declaration becomes a global one that the local one refers to. */
	public void testLocalSchemaElements() throws Exception {
		// Element b is declared inside a's anonymous type; afterwards a's sequence must refer to
		// my:b and the schema must hold b as a global declaration, the my prefix being bound to
		// the target namespace.
		String xsd = "<xsd:schema targetNamespace=\"urn:t\" xmlns:my=\"urn:t\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<xsd:element name=\"a\"><xsd:complexType><xsd:sequence><xsd:element name=\"b\" type=\"xsd:string\"/>"
				+ "</xsd:sequence></xsd:complexType></xsd:element></xsd:schema>";
		XMLDocument schema = XmlDocumentUtil.pharseToXMLDocumentFromBytes(xsd.getBytes("UTF-8"));
		Hashtable schemas = new Hashtable();
		schemas.put(new ExtractedFileStream(), schema);
		SchemaFileProcessor.processElement(schema, schemas);
		String result = XmlDocumentUtil.toString(schema);
		assertTrue(result, result.contains("<xsd:element ref=\"my:b\"/>") && result.contains("<xsd:element name=\"b\" type=\"xsd:string\"/>"));
	}
}
