/*
 * Makes id attribute values in the form's XHTML document distinct. The first attribute seen with a
 * value keeps it. Each later one is renamed with a comma and the number of earlier attributes that
 * had the same original value.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.Hashtable;
import java.util.LinkedList;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class IDAttributeProcessor {
	public static void process(ServiceForm serviceForm) throws EFormException{
		XMLDocument document = serviceForm.getXhtmlDocument();
		XMLElement rootXmlElement = (XMLElement)document.getDocumentElement();
		Hashtable attributeValues = new Hashtable();
		
		String xPath = "//@id";
		NodeList nodeList = XmlDocumentUtil.selectNodes(rootXmlElement, xPath, 0,serviceForm.getXhtmlNSResolver());
		for(int i=0; i<nodeList.getLength(); i++){
			XMLAttr xmlAttr = (XMLAttr)nodeList.item(i);
			String xmlAttrValue = xmlAttr.getValue();
			
			// Keys stay the original value, so counting continues across matches: three id="row"
			// attributes become row, row,1 and row,2.
			if(attributeValues.containsKey(xmlAttrValue)){
				LinkedList xmlAttrs = (LinkedList)attributeValues.get(xmlAttrValue);
				
				if(xmlAttrs.size() != 1){
					//do nothing
				}
				
				String newXmlAttrValue = new StringBuffer(String.valueOf(xmlAttrValue)).append(",")
				                          .append(xmlAttrs.size()).toString();
				xmlAttr.setValue(newXmlAttrValue);
				// The attribute is added only after its suffix is built, so the list size is
				// always the next suffix.
				xmlAttrs.add(xmlAttr);
			}
			else{
				LinkedList xmlAttrs = new LinkedList();
				xmlAttrs.add(xmlAttr);
				attributeValues.put(xmlAttrValue, xmlAttrs);
			}
		}

	}
}
