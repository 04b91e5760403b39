/*
 * Gives every element in the view's XSL whose InfoPath xctname is ExpressionBox an id attribute
 * holding "{./@EFormId}", replacing any id already there.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class XslExpressionBoxProcessor {
	public static void process(View view) throws EFormException {
		XMLDocument xslDocument = view.getXslXMLDocument();
		XMLElement xslXMLElements = (XMLElement) xslDocument.getDocumentElement();

		NodeList nodeList = null;

		String infopathSchema = view.getInfopathSchema();

		StringBuffer buffer = new StringBuffer();
		buffer.append("//*[@").append(StringUtil.addColon(infopathSchema, "xctname")).append("='ExpressionBox']");

		nodeList = XmlDocumentUtil.selectNodes(xslXMLElements, buffer.toString(), 0, view
				.getXMLNSResolver());

		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement element = (XMLElement) nodeList.item(i);
			// The braces make this an XSLT attribute value template, so in the output the id takes
			// the EFormId attribute of the current context node.
			element.setAttribute("id", "{./@EFormId}");
		}

	}
}
