/*
 * Rebuilds an element inside a given document by creating fresh nodes rather than importing the
 * originals. clone copies the name, namespace and attributes, then recurses into element children.
 * Text is copied only when the element has no element children, so text mixed with child elements
 * is dropped, and nodes of other kinds are never carried over. cloneAttrs does the attribute part
 * alone and returns an element with no children. Both add an xmlns:xsi declaration whenever a
 * copied attribute uses the xsi prefix.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class ElementCloneUtil {
	public static XMLElement clone(XMLDocument document,XMLElement originElement) throws EFormException {
		XMLElement newElement = (XMLElement) document.createElementNS( originElement.getNamespaceURI(),originElement.getNodeName());
		
		NamedNodeMap nodeMap = originElement.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			XMLAttr originAttr = (XMLAttr) nodeMap.item(i);
			// Each attribute is recreated from its namespace URI and qualified name so its prefix
			// survives, and the value is copied as a string.
			XMLAttr newAttr = (XMLAttr) document.createAttributeNS(originAttr.getNamespaceURI(),originAttr.getNodeName());
			newAttr.setValue(originAttr.getValue());
			newElement.setAttributeNodeNS(newAttr);
			String prefix = newAttr.getPrefix();
			// An attribute with the xsi prefix needs that prefix bound, so the XML Schema instance
			// namespace is declared on the new element; with two xsi attributes the same
			// declaration is simply set again.
			if (prefix != null && prefix.length() > 0 && prefix.equals("xsi")) {
				XMLAttr namespaceAttr = (XMLAttr) document.createAttributeNS("http://www.w3.org/2000/xmlns/","xmlns:xsi");
				namespaceAttr.setValue("http://www.w3.org/2001/XMLSchema-instance");
				newElement.setAttributeNodeNS(namespaceAttr);
			}
		}
		
		NodeList list = originElement.getChildNodes();
		// Stays true only if no child is an element, and decides whether the text children are
		// copied below.
		boolean noSon = true;
		for (int i = 0; i < list.getLength(); i++) {
			XMLNode nd = (XMLNode) list.item(i);
			if (nd instanceof XMLElement) {
				noSon = false;
				newElement.appendChild(clone(document, (XMLElement) nd));
			}
		}
		
		// Only leaf elements keep their text: an element holding just x keeps x, while one holding
		// x and a child element keeps only the cloned child.
		if(noSon){
			for (int i = 0; i < list.getLength(); i++) {
				XMLNode tempNode = (XMLNode) list.item(i);
				if (tempNode instanceof XMLText) {
					XMLText text = (XMLText) tempNode;
					XMLText newText = (XMLText) document.createTextNode(text.getText());
					newElement.appendChild(newText);
				}
			}
		}
		
		XMLDocument doc = (XMLDocument)newElement.getOwnerDocument();	
		return newElement;
	}

	/**
	 * Same attribute copying as clone, but no children are visited, giving an empty shell with the
	 * original name and attributes.
	 */
	public static XMLElement cloneAttrs(XMLDocument document,
			XMLElement originElement) throws EFormException {
		XMLElement newElement = (XMLElement) document.createElementNS(
				originElement.getNamespaceURI(), originElement.getNodeName());

		NamedNodeMap nodeMap = originElement.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			XMLAttr originAttr = (XMLAttr) nodeMap.item(i);
			XMLAttr newAttr = (XMLAttr) document.createAttributeNS(
					originAttr.getNamespaceURI(), originAttr.getNodeName());
			newAttr.setValue(originAttr.getValue());
			newElement.setAttributeNodeNS(newAttr); 
			String prefix = newAttr.getPrefix();
			if (prefix != null && prefix.length() > 0 && prefix.equals("xsi")) {
				XMLAttr namespaceAttr = (XMLAttr) document.createAttributeNS("http://www.w3.org/2000/xmlns/","xmlns:xsi");
				namespaceAttr.setValue("http://www.w3.org/2001/XMLSchema-instance");
				newElement.setAttributeNodeNS(namespaceAttr);
			}
		}

		return newElement;
	}
}
