/*
 * Appends three empty div elements, xdoc_fieldstyle, xdoc_focusover and xdoc_arrow, to the root
 * element of the form's XHTML document. Each div uses the same string for id and name and has a
 * zero-height style.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;

import oracle.xml.parser.v2.XMLElement;

public class OtherDivBuilder {
	public static void build(ServiceForm serviceForm) {
		XMLElement root = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();
		/* 创建div xdoc_fieldstyle，设定值和属性 */
		XMLElement xdocfieldstyleDivElement = (XMLElement) serviceForm.getXhtmlDocument().createElement("div");
		xdocfieldstyleDivElement.setAttribute("id", "xdoc_fieldstyle");
		xdocfieldstyleDivElement.setAttribute("name", "xdoc_fieldstyle");
		xdocfieldstyleDivElement.setAttribute("style", "height:0px;");
		// appendChild places each div after whatever children the root already has, so the three
		// end up last and in this order.
		root.appendChild(xdocfieldstyleDivElement);
		
		/* 创建div xdoc_focusover，设定值和属性 */
		XMLElement xdocFocusoverDivElement = (XMLElement) serviceForm.getXhtmlDocument().createElement("div");
		xdocFocusoverDivElement.setAttribute("id", "xdoc_focusover");
		xdocFocusoverDivElement.setAttribute("name", "xdoc_focusover");
		xdocFocusoverDivElement.setAttribute("style", "height:0px;");
		root.appendChild(xdocFocusoverDivElement);
		
		/* 创建div xdoc_arrow，设定值和属性 */
		XMLElement xdocArrowDivElement = (XMLElement) serviceForm.getXhtmlDocument().createElement("div");
		xdocArrowDivElement.setAttribute("id", "xdoc_arrow");
		xdocArrowDivElement.setAttribute("name", "xdoc_arrow");
		xdocArrowDivElement.setAttribute("style", "height:0px;");
		root.appendChild(xdocArrowDivElement);
	}
}
