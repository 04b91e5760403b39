/*
 * Temporarily detaches EFormId attributes from an element and from the nodes
 * XmlDocumentUtil.selectNodes returns for the pattern "*". The constructor removes each attribute
 * and keeps the element and attribute pair in a Hashtable. A later call to addAttributes puts the
 * same attribute nodes back, so callers construct the object, work on the stripped tree, and then
 * call addAttributes.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class EFormIdAttributeUtil {
	private Hashtable attributes;

	public EFormIdAttributeUtil(XMLElement xmlDoc) throws EFormException {
		super();
		this.attributes = new Hashtable();
		
		idAttributeProcess(xmlDoc);
		NodeList nodeList = 
            XmlDocumentUtil.selectNodes(xmlDoc, "*", EFormConstant.INT_ZERO, xmlDoc);
		// Each selected node is cast to XMLElement, so the selection must contain only elements.
		for(int i = 0; i < nodeList.getLength(); i++){
			XMLElement tmpElement = (XMLElement)nodeList.item(i);
			idAttributeProcess(tmpElement);
		}
	}
	
	public void addAttributes() {
		// Hashtable enumeration order is unspecified, but each element gets back its own
		// attribute. The map is not cleared, so calling this again repeats the same restoration.
		Enumeration tmpEnum = attributes.keys();
		while(tmpEnum.hasMoreElements()){
			XMLElement tmpElement = (XMLElement)tmpEnum.nextElement();
			XMLAttr tmpAttrNode = (XMLAttr)attributes.get(tmpElement);
			tmpElement.setAttributeNode(tmpAttrNode);
		}   		
	}
	
	private void idAttributeProcess(XMLElement xmlDoc) {
		XMLAttr tmpAttr = (XMLAttr)xmlDoc.getAttributeNode(EFormConstant.EFORM_ID);
		// Elements without the attribute are left alone and are not recorded.
		if(tmpAttr != null){
			this.attributes.put(xmlDoc, tmpAttr);
			xmlDoc.removeAttributeNode(tmpAttr);
		}
	}
}
