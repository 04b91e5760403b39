/*
 * Finds the result field that stands for one attribute of a form element. IdIndexsUtil.parseId
 * splits the path into an element id and an attribute name. Fields under /result carrying that
 * EFormId are selected, and the first whose attribute attribute equals the name is returned; null
 * is returned if none matches.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNodeList;

public class ElementHasAttributeAttributeUtil {

	public static XMLElement findeAttributeAttributeElement(XMLDocument doc,
			String path) throws EFormException {
		String[] info = IdIndexsUtil.parseId(path);
		String elementid = info[0];
		String attName = info[1];
		String xpath = new StringBuffer(
				"/result/field[@EFormId='")
				.append(elementid).append("']").toString();

		XMLElement node = (XMLElement) doc.getDocumentElement();
		XMLNodeList list = (XMLNodeList) XmlDocumentUtil.selectNodes(node,
				xpath, 0, node);
		for (int i = 0; i < list.getLength(); i++) {
			XMLElement element = (XMLElement) list.item(i);
			String name = element.getAttribute("attribute");
			// Fields with no attribute attribute never equal a real attribute name, so only
			// attribute-column fields can match.
			if (name != null) {
				if (name.equals(attName)) {
					return element;
				}
			} 
		}
		return null;
	}
}
