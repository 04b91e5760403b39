/*
 * Decorates each element of the view's XSL document whose class is optionalPlaceholder, so that it
 * can be clicked to insert an optional or repeating section. Each match gets click and
 * context-menu handler attributes and two new img elements: a transparent gap image, and an arrow
 * whose picture depends on the element's action attribute. Both image URIs are read from the
 * view's XSN container.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 可选section加号的预处理
 * 
 */
public class PlaceholderProcessor {

	public static void process(View view) throws EFormException {
		String infopathSchema = view.getInfopathSchema();
		// Name of the action attribute in the InfoPath namespace; it is read from each placeholder
		// below.
		String action = StringUtil.addColon(infopathSchema, "action");
		XMLElement xmlElement = (XMLElement) view.getXslXMLDocument().getDocumentElement();
		String xpath = "//*[@class='optionalPlaceholder']";
		NodeList nodelist = XmlDocumentUtil.selectNodes(xmlElement, xpath, 0, view.getXMLNSResolver());
		for (int i = 0; i < nodelist.getLength(); i++) {
			XMLElement element = (XMLElement) nodelist.item(i);
			XmlDocumentUtil.setEmptyElementAttribute(element, "onclick", "EForm_OnPlaceholderClick(event,this);");
			XmlDocumentUtil.setEmptyElementAttribute(element, "oncontextmenu", "EForm_DisableContextMenu(event);");

			XMLElement imgGap = (XMLElement) view.getXslXMLDocument().createElement("img");
			imgGap.setAttribute("src", view.getXsnContainer().getImagesURIUtil().getEForm_transparent());

			XMLElement arrow = (XMLElement) view.getXslXMLDocument().createElement("img");

			String actionValue = element.getAttribute(action);
			// An empty or missing action, or one starting with xOptional, gets the optional arrow,
			// and one starting with xCollection gets the collection arrow. Any other value leaves
			// the arrow img without a src.
			if (actionValue.length() <= 0) {
				arrow.setAttribute("src", view.getXsnContainer().getImagesURIUtil().getEForm_optional_arrow());
			} else if (actionValue.startsWith("xOptional")) {
				arrow.setAttribute("src", view.getXsnContainer().getImagesURIUtil().getEForm_optional_arrow());
			} else if (actionValue.startsWith("xCollection")) {
				arrow.setAttribute("src", view.getXsnContainer().getImagesURIUtil().getInfopach_collection_arrow());
			}

			NodeList children = element.getChildNodes();
			// When the element has children, both images go in front of the first child, giving
			// arrow then gap. An empty element gets the gap appended before the arrow.
			if (children.getLength() > 0) {
				XMLNode firstChild = (XMLNode) children.item(0);
				element.insertBefore(arrow, firstChild);
				element.insertBefore(imgGap, firstChild);
			} else {
				element.appendChild(imgGap);
				element.appendChild(arrow);
			}
		}
	}
}
