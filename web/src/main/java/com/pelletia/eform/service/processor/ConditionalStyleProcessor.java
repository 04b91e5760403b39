/*
 * Adds show/hide styling to the conditional blocks of the view's XSL document, changing it in
 * place. applyConditionalStyles finds each div directly under an if inside a template. For each
 * one, createHiddenStyleElement builds a style attribute instruction from the if's test and the
 * div's style, and it is placed first inside that div. The rendered div then keeps its style when
 * the test holds and also gets DISPLAY:none when the test fails.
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

public class ConditionalStyleProcessor {
	public static void applyConditionalStyles(View view) throws EFormException {

		XMLDocument xslDocument = view.getXslXMLDocument();
		XMLElement rootEle = (XMLElement) xslDocument.getDocumentElement();
		String templateStr = StringUtil.addColon(view.getXSLSchema(), "template");
		String ifStr = StringUtil.addColon(view.getXSLSchema(), "if");
		StringBuffer xpath = new StringBuffer();
		xpath.append("//");
		xpath.append(templateStr);
		xpath.append("/");
		xpath.append(ifStr);
		xpath.append("/");
		xpath.append("div");
		

		// The XPath puts the view's XSL prefix on template and if but none on div, so it matches
		// only unprefixed div elements whose parent is an if directly inside some template.
		NodeList divNodes = XmlDocumentUtil.selectNodes(rootEle, xpath.toString(), 0,
				view.getXMLNSResolver());
		for (int i = 0; i < divNodes.getLength(); i++) {
			XMLElement divEle = (XMLElement) divNodes.item(i);

			// The XPath guarantees the parent is the if. Each matched div must carry a style
			// attribute and its if a test attribute, because getAttributeNode gives null when one
			// is missing and getNodeValue then fails.
			XMLElement ifEle = (XMLElement) divEle.getParentNode();
			XMLAttr testAttr = (XMLAttr) ifEle.getAttributeNode("test");
			String testAttrValue = testAttr.getNodeValue();
			
			XMLAttr styleAttr = (XMLAttr) divEle.getAttributeNode("style");
			String styleAttrValue = styleAttr.getNodeValue();

			XMLElement conditionElement = createHiddenStyleElement(view,testAttrValue, styleAttrValue);

			NodeList childNodes = divEle.getChildNodes();

			// XSLT needs attribute instructions to come before any child content of their element,
			// so the new node goes ahead of the first existing child instead of at the end.
			if (childNodes.getLength() > 0) {
				divEle.insertBefore(conditionElement, childNodes.item(0));
			} else {
				divEle.appendChild(conditionElement);
			}

		}

	}

	/**
	 * 生成xsl:attribute name="style", 条件不满足时追加 DISPLAY:none
	 */
	public static XMLElement createHiddenStyleElement(View view, String testNode, String styleNode) {

		// Adds a separator so the text added later forms a valid declaration list: "color:red"
		// becomes "color:red;", and the hidden case renders as "color:red;DISPLAY:none".
		if(!styleNode.endsWith(";")){
			styleNode = new StringBuffer(styleNode).append(";").toString();
		}
		// Negates the condition: test "a=1" becomes "not(a=1)", so DISPLAY:none is produced only
		// when the original condition is false.
		testNode = new StringBuffer("not(").append(testNode).append(")").toString();
		XMLDocument xslDocument = view.getXslXMLDocument();
		XMLElement attributeEle = (XMLElement) xslDocument.createElementNS("http://www.w3.org/1999/XSL/Transform",
				StringUtil.addColon(view.getXSLSchema(), "attribute"));
		// setTextContent replaces all children, so it must run before the choose element is
		// appended below, or it would remove that element.
		attributeEle.setTextContent(styleNode);
		
		XMLElement chooseEle = (XMLElement) xslDocument.createElementNS("http://www.w3.org/1999/XSL/Transform",
				StringUtil.addColon(view.getXSLSchema(), "choose"));
		XMLElement whenEle = (XMLElement) xslDocument.createElementNS("http://www.w3.org/1999/XSL/Transform",
				StringUtil.addColon(view.getXSLSchema(), "when"));
		whenEle.setTextContent("DISPLAY:none");
		
		XMLAttr nameAttr = (XMLAttr) xslDocument.createAttribute("name");
		nameAttr.setNodeValue("style");
		
		XMLAttr testAttr = (XMLAttr) xslDocument.createAttribute("test");
		testAttr.setNodeValue(testNode);
		
		
		attributeEle.setAttributeNode(nameAttr);
		whenEle.setAttributeNode(testAttr);
		
		attributeEle.appendChild(chooseEle);
		chooseEle.appendChild(whenEle);
		
		return attributeEle;
		
	}

}
