/*
 * Answers whether a DOM edit on an Oracle XML parser element would be allowed, and walks or counts
 * element nodes only. Each can-method builds an EFormIdAttributeUtil on the target element, asks
 * the element's matching can-method for a short status code, and then calls addAttributes on that
 * helper. It reports true only when the code is 5 or 7. The sibling and child helpers skip text,
 * comments and any other non-element nodes.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class ElementAbilityUtil {

	/**
	 * The helper is built before the element is queried and addAttributes runs after it, and the
	 * four can-methods below keep that order; any status other than 5 or 7 gives false.
	 */
	public static boolean canRemoveAttributeNode(XMLElement xmlElement,
			XMLAttr xmlAttr) throws EFormException {
		EFormIdAttributeUtil util = new EFormIdAttributeUtil(xmlElement);
		short result = xmlElement.canRemoveAttributeNode(xmlAttr);
		util.addAttributes();
		if (result == 5
				|| result == 7) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean canSetAttributeNode(XMLElement xmlElement,
			XMLAttr xmlAttr) throws EFormException {
		EFormIdAttributeUtil util = new EFormIdAttributeUtil(xmlElement);
		short result = xmlElement.canSetAttributeNode(xmlAttr);
		util.addAttributes();
		if (result == 5
				|| result == 7) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean canRemoveChild(XMLElement xmlElement,
			XMLElement xmlChild) throws EFormException {
		EFormIdAttributeUtil util = new EFormIdAttributeUtil(xmlElement);
		short result = xmlElement.canRemoveChild(xmlChild);
		util.addAttributes();
		if (result == 5
				|| result == 7) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean canAppendChild(XMLElement xmlElement,
			XMLElement xmlChild) throws EFormException {
		EFormIdAttributeUtil util = new EFormIdAttributeUtil(xmlElement);
		short result = xmlElement.canAppendChild(xmlChild);
		util.addAttributes();
		if (result == 5
				|| result == 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both the new and the reference element are passed to the parent's check unchanged, with the
	 * same status mapping as the other checks.
	 */
	public static boolean canInsertBefore(XMLElement xmlElement,
			XMLElement newXMLElement, XMLElement refXMLElement)
			throws EFormException {
		EFormIdAttributeUtil util = new EFormIdAttributeUtil(xmlElement);
		short result = xmlElement.canInsertBefore(newXMLElement, refXMLElement);
		util.addAttributes();
		if (result == 5
				|| result == 7) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first following sibling that is an element; for an element followed only by
	 * whitespace text, the loop runs off the end and returns null.
	 */
	public static XMLElement nextSibling(XMLNode node) {
		XMLNode tmp = (XMLNode) node.getNextSibling();
		while (null != tmp) {
			if (tmp instanceof XMLElement) {
				return (XMLElement) tmp;
			} else {
				tmp = (XMLNode) tmp.getNextSibling();
			}
		}
		return null;
	}

	/**
	 * Counts element children only: an element holding the text x followed by two child elements
	 * gives 2, because the text node is skipped.
	 */
	public static int childNodeCount(XMLElement node) {
		int count = 0;
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			XMLNode n = (XMLNode) list.item(i);
			if (n instanceof XMLElement) {
				count++;
			}
		}
		return count;
	}
}
