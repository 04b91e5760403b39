/*
 * Removes the node an edit targets, either an attribute or an element, from the fragment's
 * document, and can then remove one enclosing ancestor. Both public methods first set the form's
 * XML schema on the document, and every removal is allowed only when ElementAbilityUtil approves
 * it for that parent. process removes the single node from getXmlToEditNode. removeXmlToEditNodes
 * removes every node matched by the edit item's XPath. Both hand the ancestor step to
 * removeAncestorChain, which climbs from the parent element of a removed node.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ElementAbilityUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class ChooseFragmentRemoveProcessor {
	public static void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {
		XMLDocument xmlDocument = fragmentToInsert.getXmlDocument();
		xmlDocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());
		// attribute or element
		XMLNode xmlToEditNode = fragmentToInsert.getXmlToEditNode();
		// An attribute has no DOM parent, so its owner element stands in as the parent. Any other
		// node uses getParentNode.
		XMLNode parentXmlNode = (XMLNode) (xmlToEditNode instanceof XMLAttr ? ((XMLAttr) xmlToEditNode).getOwnerElement() : xmlToEditNode.getParentNode());
		if (parentXmlNode instanceof XMLElement) {
			XMLElement parentXmlElement = (XMLElement) parentXmlNode;
			if (xmlToEditNode instanceof XMLAttr) {
				XMLAttr xmlAttr = (XMLAttr) xmlToEditNode;
				if (ElementAbilityUtil.canRemoveAttributeNode(parentXmlElement, xmlAttr)) {
					parentXmlElement.removeAttributeNode(xmlAttr);
					// remove ancestors
					if (fragmentToInsert.getXmlToEdit().getRemoveAncestors() > 0) {
						// The item XPath is run again after the removal, so ancestors go only when
						// no node matching the item is left in the document.
						if (getXmlToEditChildNods(fragmentToInsert).getLength() <= 0) {
							removeAncestorChain(parentXmlElement, fragmentToInsert.getXmlToEdit().getRemoveAncestors());
						}
					}
				}
			} else if (xmlToEditNode instanceof XMLElement) {
				XMLElement xmlToEditElement = (XMLElement) xmlToEditNode;
				if (ElementAbilityUtil.canRemoveChild(parentXmlElement, xmlToEditElement)) {
					parentXmlElement.removeChild(xmlToEditElement);
				
					// remove ancestors only when no node matching the item is left
					if (fragmentToInsert.getXmlToEdit().getRemoveAncestors() > 0) {
						if (getXmlToEditChildNods(fragmentToInsert).getLength() <= 0) {
							removeAncestorChain(parentXmlElement, fragmentToInsert.getXmlToEdit().getRemoveAncestors());
						}
					}
				}
			}
		}
	}

	/**
	 * Each match is removed on its own check, and resultXmlElement ends up as the parent of the
	 * last node actually removed. The ancestor chain is climbed once, from that parent only; for
	 * example, if nodes under parents P1 and P2 are both removed, only P2's chain is considered.
	 */
	public static void removeXmlToEditNodes(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {
		XMLDocument xmlDocument = fragmentToInsert.getXmlDocument();
		xmlDocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

		NodeList xmlToEditChildNods = getXmlToEditChildNods(fragmentToInsert);
		XMLElement resultXmlElement = null;
		for (int i = 0; i < xmlToEditChildNods.getLength(); i++) {
			XMLNode childXmlNode = (XMLNode) xmlToEditChildNods.item(i);
			// attribute or element
			XMLNode parentXmlNode = (XMLNode) (childXmlNode instanceof XMLAttr ? ((XMLAttr) childXmlNode).getOwnerElement() : childXmlNode.getParentNode());
			if (parentXmlNode instanceof XMLElement) {
				XMLElement parentXmlElement = (XMLElement) parentXmlNode;
				if (childXmlNode instanceof XMLAttr) {
					XMLAttr xmlAttr = (XMLAttr) childXmlNode;
					if (ElementAbilityUtil.canRemoveAttributeNode(parentXmlElement, xmlAttr)) {
						parentXmlElement.removeAttributeNode(xmlAttr);
						resultXmlElement = parentXmlElement;
					}
				} else if (childXmlNode instanceof XMLElement) {
					XMLElement childXmlElement = (XMLElement) childXmlNode;
					if (ElementAbilityUtil.canRemoveChild(parentXmlElement, childXmlElement)) {
						parentXmlElement.removeChild(childXmlElement);
						resultXmlElement = parentXmlElement;
					}
				}
			}
		}
		// resultXmlElement stays null when nothing was removed, so no ancestor is touched. A
		// removeAncestors of zero or less is turned away inside removeAncestorChain.
		if (resultXmlElement != null) {
			// remove ancestors
			removeAncestorChain(resultXmlElement, fragmentToInsert.getXmlToEdit().getRemoveAncestors());
		}
	}
	
	/**
	 * The item XPath is evaluated against the whole fragment document using the fragment's
	 * namespace resolver.
	 */
	private static NodeList getXmlToEditChildNods(FragmentToInsert fragmentToInsert) throws EFormException {
		XmlToEdit xmlToEdit = fragmentToInsert.getXmlToEdit();
		XMLDocument xmlDocument = fragmentToInsert.getXmlDocument();
		return XmlDocumentUtil.selectNodes(xmlDocument, xmlToEdit.getItem(), 0, fragmentToInsert.getXmlNSResolver());
	}

	// Note that: whether an ancestor can be removed is decided by the schema
	private static void removeAncestorChain(XMLElement element, int removeAncestors) throws EFormException {
		// removeAncestors counts levels upward from element itself. A value of 1 removes element
		// from its own parent, and 2 removes element's parent.
		if (removeAncestors <= 0) {
			return;
		}
		XMLElement current = element;
		// The loop climbs removeAncestors - 1 times. Example: with removeAncestors = 2 and chain E
		// under P under G, current becomes P, and P is then removed from G.
		for (int level = 0; level < removeAncestors - 1; level++) {
			// if parentNode has no parentNode, then can not be deleted, it representing the documentElement
			if (!(current.getParentNode() instanceof XMLElement)) {
				return;
			}
			current = (XMLElement) current.getParentNode();
			if (current == null) {
				return;
			}
		}
		// The last node is removed only when its parent is an element, so the document element
		// itself is never removed.
		if (current.getParentNode() instanceof XMLElement) {
			XMLElement ancestor = (XMLElement) current.getParentNode();
			if (ancestor != null) {
				if (ElementAbilityUtil.canRemoveChild(ancestor, current)) {
					ancestor.removeChild(current);
				}
			}
		}
	}
}
