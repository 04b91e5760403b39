/*
 * Walks the form's XmlToEdit entries, selects each entry's item in the form XML, and collects
 * eForm ids of the matched nodes into two lists that replace those on the ServiceForm. Entries
 * with a null component or type are skipped. xField entries count only for type plain or
 * formatted, and only matched element nodes. For xTextList entries, each matched node contributes
 * its id joined by a comma to the entry's name. Both lists are set on every call, even when empty.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * This class collects the ids of the xField and xTextList nodes of the xmltoedits
 * and stores them in the service form.
 *
 */
public class XmlToEditBuilder {
    
    public static void build(ServiceForm serviceForm) throws EFormException {
        XMLElement rootElement = (XMLElement) serviceForm.getXMLDocument().getDocumentElement();
        List list = serviceForm.getXsnContainer().getXmlToEdits();
    	
		LinkedList xFieldComponentIds = new LinkedList();
		LinkedList xdocDataListIds = new LinkedList();
		
		for(int i=0; i<list.size(); i++) {
			XmlToEdit xmlToEdit = (XmlToEdit) list.get(i);
			String component = xmlToEdit.getComponent();
			String type = xmlToEdit.getType();
			if (component != null && type != null) {
				if (component.equals("xField")) {
					if (type.equals("plain") || type.equals("formatted")) {
						String item = xmlToEdit.getItem();
						NodeList nodes = XmlDocumentUtil.selectNodes(
							rootElement, item, 0, serviceForm.getXMLNSResolver());
						
						for(int j=0; j<nodes.getLength(); j++) {
							XMLNode rn = (XMLNode)nodes.item(j);
							if (rn instanceof XMLElement) {
								String componentId = XmlDocumentUtil.getEFormId(rn);
								xFieldComponentIds.add(componentId);
							}					    
							
						}
					}
				} else if (component.equals("xTextList")) {
					String item = xmlToEdit.getItem();
					NodeList nodes = XmlDocumentUtil.selectNodes(
							rootElement, item, 0, serviceForm.getXMLNSResolver());
					for(int k=0; k<nodes.getLength(); k++) {
						XMLNode _n = (XMLNode)nodes.item(k);
						
						// Unlike the xField branch, this branch does not filter by node type, so
						// every selected node contributes an entry.
						String id = XmlDocumentUtil.getEFormId(_n) + "," + xmlToEdit.getName();
						xdocDataListIds.add(id);
					}
				} 
			}
		}
		
		serviceForm.setXFieldComponentIds(xFieldComponentIds);
		serviceForm.setXdocDataListIds(xdocDataListIds);
    }
}
