/*
 * Finds the node under which an edit fragment is placed. It evaluates the container XPath against
 * the fragment document's root with the fragment's namespace resolver, and XmlToEditUtil picks one
 * match using the edit ids. An item path that repeats the container moves the choice up to its
 * parent, and the chosen node is stored on the fragment. A missing container or item, or a
 * container that matches nothing, raises EFormException with its own code.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlToEditUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class XmlToEditContainerProcessor {
	public static void process(FragmentToInsert fragmentToInsert) throws EFormException {
		XmlToEdit xmlToEdit = fragmentToInsert.getXmlToEdit();
		String container = xmlToEdit.getContainer();
		if(container == null) {
			throw new EFormException("no container", "XXEC01");
		}
		
		if(container.length() <= 0) {
			throw new EFormException("no container", "XXEC01");
		}
		int position = 0;
		
		XMLDocument xmlDocument = fragmentToInsert.getXmlDocument();
		XMLElement xmlRootElement = (XMLElement)xmlDocument.getDocumentElement();
		NodeList containerList = XmlDocumentUtil.selectNodes(xmlRootElement, container, position, fragmentToInsert.getXmlNSResolver());
		if(containerList.getLength() <= 0) {
			throw new EFormException("no container", "XXEC02");
		}
		
		List<Integer> xmlToEditIds = fragmentToInsert.getXmlToEditIds();

		XMLNode xmlContainer = XmlToEditUtil.getContainerElement(containerList, xmlToEditIds);
		
		String item = xmlToEdit.getItem();
		if(item == null) {
			throw new EFormException("no item", "EU03");
		}
		
		if(item.length() <= 0) {
			throw new EFormException("no item", "EU03");
		}
		
		// When the item path starts with the container path and the container ends with the rest
		// of it, the parent is used unless the action is xCollection::insert. Example: container
		// my:group/my:row and item my:group/my:row leave "" as the rest, which every string ends
		// with, so the parent is chosen. Item my:group/my:row/my:x leaves /my:x, and the container
		// stays.
		if(item.startsWith(container) && container.endsWith(item.substring(container.length())) && !fragmentToInsert.getXmlToEditAction().equals("xCollection::insert")) {
			xmlContainer = (XMLNode)xmlContainer.getParentNode();
		}
		
		// Covers a null from XmlToEditUtil as well as a chosen node without a parent.
		if(xmlContainer == null) {
			throw new EFormException("container not in context", "XXEC03");
		}

		fragmentToInsert.setXmlToEditContainer(xmlContainer);
	}
}
