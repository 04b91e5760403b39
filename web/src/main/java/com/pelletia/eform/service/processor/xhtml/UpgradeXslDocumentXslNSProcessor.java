/*
 * Rebinds the msxsl prefix of an XSLT document to MSXSL_NAMESPACE by editing the root element of
 * the document the given UpgradeXslDocument holds, changing that document in place.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.UpgradeXslDocument;
import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NamedNodeMap;

public class UpgradeXslDocumentXslNSProcessor {
	public final static String MSXSL_NAMESPACE = "http://www.oracle.com/XSL/Transform/java";
	
	/**
	 * A null document is ignored.
	 */
	public static void process(UpgradeXslDocument upgradeXslDocument) throws EFormException{
		if(upgradeXslDocument == null){
			return;
		}
		processXslAttr(upgradeXslDocument);
	}
	
	/**
	 * Rewrites every root attribute holding the urn:schemas-microsoft-com:xslt value to
	 * MSXSL_NAMESPACE. If none matched, declares msxsl with MSXSL_NAMESPACE, so the prefix is
	 * bound either way.
	 */
	private static void processXslAttr(UpgradeXslDocument upgradeXslDocument) throws EFormException{
		// The document and its root element are taken as non-null; only the attribute map is
		// checked for null.
		XMLDocument xslDocument = upgradeXslDocument.getUpgradeXslDocument();
		XMLElement rootXmlelement = (XMLElement)xslDocument.getDocumentElement();
		NamedNodeMap attributes = rootXmlelement.getAttributes();
		boolean hasSetMsxslNS = false;
		if(attributes != null){
			for(int i=0; i<attributes.getLength(); i++){
				XMLAttr attr = (XMLAttr)attributes.item(i);
				// Only values are compared, so a matching attribute under any prefix or name is
				// rewritten and sets the flag.
				if(attr.getValue().equals("urn:schemas-microsoft-com:xslt")){
					attr.setValue(MSXSL_NAMESPACE);
					hasSetMsxslNS = true;
				}
			}
		}
		if(hasSetMsxslNS == false){
			XMLAttr attr = (XMLAttr)xslDocument.createAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:msxsl");
			attr.setValue(MSXSL_NAMESPACE);
			// setAttributeNode replaces an attribute of the same name already on the root, so an
			// existing xmlns:msxsl with another value is overwritten rather than duplicated.
			rootXmlelement.setAttributeNode(attr);
		}
	}
}
