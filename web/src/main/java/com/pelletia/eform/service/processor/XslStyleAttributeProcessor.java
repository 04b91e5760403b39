/*
 * Marks form controls whose style is set conditionally. For each xsl:attribute named style in the
 * view's XSL, the nearest enclosing element outside the XSL namespace is flagged
 * condition_format="yes" and, when it lacks the InfoPath binding attribute, gets binding ".".
 * getParentElement is also used by the contentEditable processor.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class XslStyleAttributeProcessor {

	public static void process(View view) throws EFormException {
		XMLDocument xslXMLDocument = view.getXslXMLDocument();

		XMLElement documentElement = (XMLElement) xslXMLDocument.getDocumentElement();

		NodeList nodeList = null;

		String binding = StringUtil.addColon(view.getInfopathSchema(), "binding");
		String xslAttribute = StringUtil.addColon(view.getXSLSchema(), "attribute");

		StringBuffer buffer = new StringBuffer();
		buffer.append("//").append(xslAttribute).append("[@name='style']");

		nodeList = XmlDocumentUtil.selectNodes(documentElement, buffer.toString(), 0, view
				.getXMLNSResolver());

		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement attributeElement = (XMLElement) nodeList.item(i);
			XMLElement formControl = getParentElement(attributeElement);
			if (formControl != null) {
				// A control with several style attributes is reached once per match, but each pass
				// writes the same values, so the result does not change.
				String bindingValue = formControl.getAttribute(binding);
				if (bindingValue == null || bindingValue.length() <= 0) {
					formControl.setAttributeNS("http://schemas.microsoft.com/office/infopath/2003", binding, ".");
				}
				formControl.setAttribute("condition_format", "yes");
			}
		}

	}

	/**
	 * Walks up from the element's parent past every element in the XSL namespace and returns the
	 * first other element; an element with no namespace counts as other, and reaching the document
	 * gives null.
	 */
	public static XMLElement getParentElement(XMLElement currectnElement) {
		XMLNode parentNode = (XMLNode) currectnElement.getParentNode();
		XMLElement resultElement = null;

		while (parentNode instanceof XMLElement) {
			if (parentNode.getNamespaceURI() == null
					|| !parentNode.getNamespaceURI().equals("http://www.w3.org/1999/XSL/Transform")) {
				resultElement = (XMLElement) parentNode;
				break;
			}
			parentNode = (XMLNode) parentNode.getParentNode();
		}

		return resultElement;
	}
}
