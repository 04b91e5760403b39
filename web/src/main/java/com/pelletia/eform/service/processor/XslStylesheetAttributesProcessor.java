/*
 * Rewrites the root of a view's XSL stylesheet so the transformer can call the form's extension
 * functions. Namespace URIs the stylesheet already uses become Java-class extension namespaces,
 * and any that are missing are declared under fixed prefixes. process edits the root's attributes
 * first. It then rewrites msxsl string-compare calls and role lookups in when tests, and finally
 * calls doProcess, which adjusts for-each selects, if tests and the paths inside option elements.
 * Every step changes the XMLDocument held by the view in place, so callers see the result through
 * view.getXslXMLDocument() and nothing is returned.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExpressionUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * 对com.pelletia.eform.service.controls.View对象中的XSL样式表文件的根元素的属性进行处理。<br>
 * <br>
 * xmlns:msxsl="urn:schemas-microsoft-com:xslt"设置为对com.pelletia.eform.service.util.ExtXdMSXSLUtil
 * 类的调用。<br>
 * xmlns:xdFormatting=
 * "http://schemas.microsoft.com/office/infopath/2003/xslt/formatting"设置为对
 * com.pelletia.eform.service.util.ExtXdDataFormatUtil类的调用。 <br>
 * 
 * @see com.pelletia.eform.service.controls.View
 * @see com.pelletia.eform.service.util.ExtXdDataFormatUtil
 * @see com.pelletia.eform.service.util.ExtXdImageUtil
 * @see com.pelletia.eform.service.util.ExtXdMSXSLUtil
 * @see com.pelletia.eform.service.util.ExtXdXDocUtil
 * @see com.pelletia.eform.service.util.ExtXdDateFormatUtil
 * @see com.pelletia.eform.service.util.ExtXdUtil
 * @see com.pelletia.eform.service.util.ExtXdMathUtil
 */

public class XslStylesheetAttributesProcessor {

	/**
	 * Each constant uses the XSL processor's Java extension namespace form: a fixed URI prefix
	 * followed by the fully qualified class whose static methods serve the functions called under
	 * that prefix.
	 */
	public static final String DATA_FORMAT_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdDataFormatUtil";

	public static final String IMAGE_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdImageUtil";

	public static final String MSXSL_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdMSXSLUtil";

	public static final String XDOC_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdXDocUtil";

	public static final String DATE_FORMAT_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdDateFormatUtil";

	public static final String XD_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdUtil";

	public static final String MATH_UTIL = "http://www.oracle.com/XSL/Transform/java/com.pelletia.eform.service.util.ExtXdMathUtil";

	public static void process(View view) throws EFormException {
		XMLDocument xslDocument = view.getXslXMLDocument();
		XMLElement xmlRootElement = (XMLElement) xslDocument.getDocumentElement();
		NamedNodeMap rootElementAttributes = xmlRootElement.getAttributes();
		// There is one flag per extension namespace, recording whether the root already bound it,
		// so the declarations below are added only for namespaces that were absent.
		boolean msxslDeclared = false;
		boolean xdFormattingDeclared = false;
		boolean xdImageDeclared = false;
		boolean xdXDocumentDeclared = false;
		boolean xdDateDeclared = false;
		boolean xdUtilDeclared = false;
		boolean xdMathDeclared = false;
		// Matching is on the attribute value, not its name, so a binding under any prefix is
		// rewritten in place and keeps that prefix; for example
		// xmlns:msxsl="urn:schemas-microsoft-com:xslt" becomes xmlns:msxsl bound to MSXSL_UTIL.
		if (rootElementAttributes != null)
			for (int i = 0; i < rootElementAttributes.getLength(); i++) {
				XMLAttr attribute = (XMLAttr) rootElementAttributes.item(i);
				if (attribute.getValue().equals("urn:schemas-microsoft-com:xslt")) {
					attribute.setValue(MSXSL_UTIL);
					msxslDeclared = true;
				} else if (attribute.getValue().equals(
						"http://schemas.microsoft.com/office/infopath/2003/xslt/formatting")) {
					attribute.setValue(DATA_FORMAT_UTIL);
					xdFormattingDeclared = true;
				} else if (attribute.getValue().equals(
						"http://schemas.microsoft.com/office/infopath/2003/xslt/xImage")) {
					attribute.setValue(IMAGE_UTIL);
					xdImageDeclared = true;
				} else if (attribute.getValue().equals(
						"http://schemas.microsoft.com/office/infopath/2003/xslt/xDocument")) {
					attribute.setValue(XDOC_UTIL);
					xdXDocumentDeclared = true;
				} else if (attribute.getValue()
						.equals("http://schemas.microsoft.com/office/infopath/2003/xslt/Date")) {
					attribute.setValue(DATE_FORMAT_UTIL);
					xdDateDeclared = true;
				} else if (attribute.getValue().equals(
						"http://schemas.microsoft.com/office/infopath/2003/xslt/Util")) {
					attribute.setValue(XD_UTIL);
					xdUtilDeclared = true;
				} else if (attribute.getValue().equals(
						"http://schemas.microsoft.com/office/infopath/2003/xslt/Math")) {
					attribute.setValue(MATH_UTIL);
					xdMathDeclared = true;
				}
			}
		// Each unbound namespace is declared in the namespace-declaration namespace under a fixed
		// prefix (msxsl, xdFormatting, xdImage, xdXDocument, xdDate, xdUtil or xdMath), so
		// expressions using those prefixes resolve even when the source stylesheet never declared
		// them.
		if (!msxslDeclared) {
			XMLAttr msxslAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:msxsl");
			msxslAttribute.setValue(MSXSL_UTIL);
			xmlRootElement.setAttributeNode(msxslAttribute);
		}
		if (!xdFormattingDeclared) {
			XMLAttr xdFormattingAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdFormatting");
			xdFormattingAttribute.setValue(DATA_FORMAT_UTIL);
			xmlRootElement.setAttributeNode(xdFormattingAttribute);
		}
		if (!xdImageDeclared) {
			XMLAttr xdImageAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdImage");
			xdImageAttribute.setValue(IMAGE_UTIL);
			xmlRootElement.setAttributeNode(xdImageAttribute);
		}
		if (!xdXDocumentDeclared) {
			XMLAttr xdXDocumentAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdXDocument");
			xdXDocumentAttribute.setValue(XDOC_UTIL);
			xmlRootElement.setAttributeNode(xdXDocumentAttribute);
		}
		if (!xdDateDeclared) {
			XMLAttr xdDateAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdDate");
			xdDateAttribute.setValue(DATE_FORMAT_UTIL);
			xmlRootElement.setAttributeNode(xdDateAttribute);
		}
		if (!xdUtilDeclared) {
			XMLAttr xdUtilAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdUtil");
			xdUtilAttribute.setValue(XD_UTIL);
			xmlRootElement.setAttributeNode(xdUtilAttribute);
		}
		if (!xdMathDeclared) {
			XMLAttr xdMathAttribute = (XMLAttr) xslDocument.createAttributeNS(
					"http://www.w3.org/2000/xmlns/", "xmlns:xdMath");
			xdMathAttribute.setValue(MATH_UTIL);
			xmlRootElement.setAttributeNode(xdMathAttribute);
		}
		// msxsl is bound to ExtXdMSXSLUtil: its calls in any attribute (select, test, {...}) get the expressions' rename
		NodeList compares = XmlDocumentUtil.selectNodes(xmlRootElement, "//@*[contains(., 'msxsl:string-compare')]", 0,
				view.getXMLNSResolver());
		// Each attribute anywhere in the stylesheet whose text contains msxsl:string-compare has
		// its whole value replaced by the result of ExpressionUtil.renameStringCompare.
		for (int j = 0; j < compares.getLength(); j++) {
			XMLAttr compare = (XMLAttr) compares.item(j);
			compare.setValue(ExpressionUtil.renameStringCompare(compare.getValue()));
		}
		// The matcher is "//" plus the when name qualified by the view's XSL schema prefix,
		// resolved through the view's namespace resolver, so when elements at any depth are found.
		String matcher = (new StringBuffer("//")).append(StringUtil.addColon(view.getXSLSchema(), "when")).toString();
		NodeList whenNodeList = XmlDocumentUtil.selectNodes(xmlRootElement, matcher, 0,
				view.getXMLNSResolver());
		for (int j = 0; j < whenNodeList.getLength(); j++) {
			XMLElement whenElement = (XMLElement) whenNodeList.item(j);
			XMLAttr testXmlAttr = (XMLAttr) whenElement.getAttributeNode("test");
			if (testXmlAttr != null) {
				String value = testXmlAttr.getValue();
				// Only the test attribute is touched: each get-Role() call becomes getRole(.) so
				// the method receives the context node, e.g. "xdXDocument:get-Role() = 'Manager'"
				// becomes "xdXDocument:getRole(.) = 'Manager'". The parentheses are escaped
				// because replaceAll takes a regular expression.
				if (value.indexOf("xdXDocument:get-Role()") >= 0) {
					value = value.replaceAll("xdXDocument:get-Role\\(\\)",
							"xdXDocument:getRole(.)");
					XmlDocumentUtil.setXMLNodeTextContent(testXmlAttr, value);
				}
			}
		}
		
		// doProcess reloads the document and root from the view, so it works on the stylesheet as
		// changed above.
		doProcess(view);
		
	}
	
	/**
	 * Walks every for-each and then every if element in the stylesheet, applying the same two text
	 * rewrites to their select and test attributes. It also hands the first option child of each
	 * for-each to processOptionElement.
	 */
	private static void doProcess(View view) throws EFormException {
		XMLDocument xsldocument = view.getXslXMLDocument();
		XMLElement rootXmlElement = (XMLElement) xsldocument.getDocumentElement();
		String matcher = (new StringBuffer("//"))
				.append(StringUtil.addColon(view.getXSLSchema(), "for-each")).toString();
		NodeList forEachNodeList = XmlDocumentUtil.selectNodes(rootXmlElement, matcher, 0,
				view.getXMLNSResolver());

		for(int i=0; i<forEachNodeList.getLength(); i++ ) {
			XMLElement forEachElement = (XMLElement)forEachNodeList.item(i);
			XMLAttr selectAttribute = (XMLAttr)forEachElement.getAttributeNode("select");
			if( selectAttribute != null ) {
				String value = selectAttribute.getValue();
				// Only the first GetDOM( occurrence gets the context node inserted as a new first
				// argument: "xdXDocument:GetDOM(\"Lookup\")/x" becomes
				// "xdXDocument:GetDOM(.,\"Lookup\")/x".
				if( value.indexOf("xdXDocument:GetDOM(") >= 0 ) {
					int len = "xdXDocument:GetDOM(".length();
					int index = value.indexOf("xdXDocument:GetDOM(");
					value = value.substring(0,index+len) + "." + "," + value.substring(index+len);
					XmlDocumentUtil.setXMLNodeTextContent(selectAttribute, value);
				}

				// This check uses value as already rewritten above, so both edits accumulate and
				// this write stores the combined text. For example,
				// "/dfs:myFields/dfs:dataFields/d:Items/@Name" becomes
				// "/NewDataSet/d:Items/@Name", then "/NewDataSet/Items/@Name", then
				// "/NewDataSet/Items/Name". Each replaceAll works on the whole expression, not
				// only on that path.
				if( value.indexOf("/dfs:myFields/dfs:dataFields/") >= 0 ) {
					value = value.replaceAll("/dfs:myFields/dfs:dataFields/","/NewDataSet/");
					value = value.replaceAll("d:","");
					value = value.replaceAll("@","");
					XmlDocumentUtil.setXMLNodeTextContent(selectAttribute, value);
				}
			}

			// The relative path "option" finds an unprefixed option child of the for-each; only
			// the first match is processed, and a for-each without one is skipped.
			XMLElement optionElement = (XMLElement)XmlDocumentUtil.selectSingleNode(forEachElement,
					"option",view.getXMLNSResolver());
			if(optionElement != null) {
				processOptionElement(optionElement, view);
			}
		}
		
		String matcher2 = (new StringBuffer("//"))
				.append(StringUtil.addColon(view.getXSLSchema(), "if")).toString();
		NodeList ifNodeList = XmlDocumentUtil.selectNodes(rootXmlElement, matcher2, 0,
				view.getXMLNSResolver());

		// if tests get the same GetDOM and data-field rewrites as the for-each selects above, in
		// the same order and with the same accumulation.
		for(int i=0; i<ifNodeList.getLength(); i++ ) {
			XMLElement ifElement = (XMLElement)ifNodeList.item(i);
			XMLAttr testAttribute = (XMLAttr)ifElement.getAttributeNode("test");
			if(testAttribute != null) {
				String value = testAttribute.getValue();
				if( value.indexOf("xdXDocument:GetDOM(") >= 0 ) {
					int len = "xdXDocument:GetDOM(".length();
					int index = value.indexOf("xdXDocument:GetDOM(");
					value = value.substring(0,index+len) + "." + "," + value.substring(index+len);
					XmlDocumentUtil.setXMLNodeTextContent(testAttribute, value);
				}
				if( value.indexOf("/dfs:myFields/dfs:dataFields/") >= 0 ) {
					value = value.replaceAll("/dfs:myFields/dfs:dataFields/","/NewDataSet/");
					value = value.replaceAll("d:","");
					value = value.replaceAll("@","");
					XmlDocumentUtil.setXMLNodeTextContent(testAttribute, value);
				}
			}
		}
		
	}

	private static void processOptionElement(XMLElement optionElement, View view) throws EFormException {
		// The ".//" prefix keeps the search relative to the option element, unlike the
		// whole-document "//" searches elsewhere in this class.
		String matcher = (new StringBuffer(".//"))
				.append(StringUtil.addColon(view.getXSLSchema(), "value-of")).toString();
		NodeList valueOfNodeList = XmlDocumentUtil.selectNodes(optionElement, matcher, 0,
				view.getXMLNSResolver());

		for(int i=0; i<valueOfNodeList.getLength(); i++ ) {
			XMLElement valueOfElement = (XMLElement)valueOfNodeList.item(i);
			XMLAttr selectAttribute = (XMLAttr)valueOfElement.getAttributeNode("select");
			if( selectAttribute != null ) {
				String value = selectAttribute.getValue();
				value = value.replaceAll("@","");
				XmlDocumentUtil.setXMLNodeTextContent(selectAttribute, value);
			}
		}

		String matcher2 = (new StringBuffer(".//"))
				.append(StringUtil.addColon(view.getXSLSchema(), "if")).toString();
		NodeList ifNodeList = XmlDocumentUtil.selectNodes(optionElement, matcher2, 0,
				view.getXMLNSResolver());

		for(int j=0; j<ifNodeList.getLength(); j++ ) {
			XMLElement ifElement = (XMLElement)ifNodeList.item(j);
			XMLAttr testAttribute = (XMLAttr)ifElement.getAttributeNode("test");
			if(testAttribute != null) {
				String value = testAttribute.getValue();
				value = value.replaceAll("@","");
				XmlDocumentUtil.setXMLNodeTextContent(testAttribute, value);
			}
		}
	}
	
}
