/*
 * Gives layout tables in a view's XSL document a visible border: every table element whose class
 * attribute contains xdLayout gets border="1".
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class TableClassStyleProcessor {
	public static void process(View view) throws EFormException{
		XMLDocument document = view.getXslXMLDocument();
		XMLElement rootXmlElement = (XMLElement)document.getDocumentElement();
		String xPath = "//table";
		NodeList disableEditingNodes = XmlDocumentUtil.selectNodes(rootXmlElement, xPath, 0,view.getXMLNSResolver());
		
		for(int i=0; i<disableEditingNodes.getLength(); i++){
			XMLElement tableElement = (XMLElement)disableEditingNodes.item(i);
			String classAttrValue = tableElement.getAttribute("class");
			// indexOf matches xdLayout anywhere in the class text, so both class="xdLayout wide"
			// and class="myxdLayout" match. A table with no class is left alone.
			if(classAttrValue != null && classAttrValue.indexOf("xdLayout") >= 0){
				tableElement.setAttribute("border", "1");
			}
		}
	}
}
