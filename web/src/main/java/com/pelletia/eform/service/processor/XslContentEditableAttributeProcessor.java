/*
 * Rewrites contentEditable conditions in the view's XSL: each xsl:attribute named contentEditable
 * under xsl:choose/xsl:when whose text is "false" becomes an attribute named readonly with value
 * 1. For every match, false or not, the nearest enclosing non-XSL element gets the InfoPath
 * binding "." when it has none and is flagged condition_format="yes".
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class XslContentEditableAttributeProcessor {

	public static void process(View view) throws EFormException {
		XMLDocument xslXMLDocument = view.getXslXMLDocument();

		XMLElement documentElement = (XMLElement) xslXMLDocument.getDocumentElement();

		NodeList nodeList = null;
		String binding = StringUtil.addColon(view.getInfopathSchema(), "binding");

		StringBuffer expression = new StringBuffer();
		expression.append("//").append(
				StringUtil.addColon(view.getXSLSchema(), "choose")).append("/").append(
				StringUtil.addColon(view.getXSLSchema(), "when")).append("/").append(
				StringUtil.addColon(view.getXSLSchema(), "attribute")).append("[@name='contentEditable']");

		nodeList = XmlDocumentUtil.selectNodes(documentElement, expression.toString(), 0, view
				.getXMLNSResolver());

		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement xslAttributeValueOfElement = (XMLElement) nodeList.item(i);
			if (xslAttributeValueOfElement != null && xslAttributeValueOfElement.getText() != null) {
				// trim lets surrounding whitespace through, but "False" or any other text leaves
				// the attribute unchanged.
				if (xslAttributeValueOfElement.getText().trim().equals("false")) {
					XMLAttr xslAttr = (XMLAttr) xslAttributeValueOfElement.getAttributeNode("name");
					xslAttr.setNodeValue("readonly");
					XmlDocumentUtil.setXMLElementTextContent(xslAttributeValueOfElement, "1");
				}
			}
			// getParentElement skips the xsl:when and xsl:choose around the match to reach the
			// output element, and gives null when no non-XSL element encloses it.
			XMLElement formControl = XslStyleAttributeProcessor.getParentElement(xslAttributeValueOfElement);
			if (formControl != null) {
				String bindingValue = formControl.getAttribute(binding);
				if (bindingValue == null || bindingValue.length() <= 0) {
					formControl.setAttributeNS("http://schemas.microsoft.com/office/infopath/2003", binding, ".");
				}
				formControl.setAttribute("condition_format", "yes");
			}
		}
	}
}
