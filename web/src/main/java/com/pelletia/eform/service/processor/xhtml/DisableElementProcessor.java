/*
 * Marks read-only controls in a view's XSL document. Every element whose disableEditing attribute,
 * prefixed from the view's InfoPath schema, equals yes gets disabled="yes". Expression boxes are
 * the exception and have any disabled attribute removed.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class DisableElementProcessor {
	public static void process(View view) throws EFormException{
		XMLDocument document = view.getXslXMLDocument();
		XMLElement rootXmlElement = (XMLElement)document.getDocumentElement();
		String xctnameName = StringUtil.addColon(view.getInfopathSchema(), "xctname");
		String disableEditingName = StringUtil.addColon(view.getInfopathSchema(), "disableEditing");
		String xPath = new StringBuffer("//*[@").append(disableEditingName).append("='yes']").toString();
		NodeList disableEditingNodes = XmlDocumentUtil.selectNodes(rootXmlElement, xPath, 0,view.getXMLNSResolver());
		
		for(int i=0; i<disableEditingNodes.getLength(); i++){
			XMLElement disableEditingElement = (XMLElement)disableEditingNodes.item(i);
			String xctnameValue = disableEditingElement.getAttribute(xctnameName);
			// An element without xctname, or with any value other than ExpressionBox, is disabled;
			// for example, xctname=PlainText becomes disabled while xctname=ExpressionBox stays
			// enabled.
			if(xctnameValue == null || !xctnameValue.equals("ExpressionBox")){
				disableEditingElement.setAttribute("disabled", "yes");
			}
			else{
				disableEditingElement.removeAttribute("disabled");
			}
		}
	}
}
