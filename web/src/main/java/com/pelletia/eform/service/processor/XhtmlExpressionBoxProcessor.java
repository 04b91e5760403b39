/*
 * Finds every element in the form's XHTML document whose prefixed xctname attribute equals
 * 'ExpressionBox' and records each one as an ExpressionBox that holds the element's id and its
 * serialized markup. The form's list is replaced even when nothing matches.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExpressionBox;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class XhtmlExpressionBoxProcessor {
	public static void process(ServiceForm eform) throws EFormException {
		XMLElement xmlDocumentElement = (XMLElement)eform.getXhtmlDocument().getDocumentElement();
		String prefix = eform.getXHTMLNamespacePrefix();
		StringBuffer xpathStringBuffer = new StringBuffer();
		xpathStringBuffer.append("//*[@");
		// The attribute name is qualified with the form's XHTML namespace prefix, and the form's
		// XHTML resolver is passed to the query so that the prefix resolves.
		xpathStringBuffer.append(StringUtil.addColon(prefix, "xctname"));
		xpathStringBuffer.append("='ExpressionBox']");
		List list = new LinkedList();
		NodeList nodelist = XmlDocumentUtil.selectNodes(xmlDocumentElement, xpathStringBuffer.toString(), 0,eform.getXhtmlNSResolver());
		for(int i = 0; i < nodelist.getLength(); i++)
		{
			XMLElement element = (XMLElement)nodelist.item(i);
			ExpressionBox expressionBox = new ExpressionBox();
			expressionBox.setId(element.getAttribute("id"));
			// DOM getAttribute returns an empty string for a missing attribute, so elements
			// without an id are left out.
			if(expressionBox.getId() != null && expressionBox.getId().length() > 0)
			{
				expressionBox.setValue(XmlDocumentUtil.toString(element));
				list.add(expressionBox);
			}
		}
		eform.setExpressionBoxs(list);
	}
}
