package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.XmlNSResolver;

import oracle.xml.parser.v2.XMLDocument;

/**
 * store the information for upgrade xsl document
 */
public class UpgradeXslDocument {
	/**
	 * All three fields start null and are set independently. Nothing here ties the namespace to
	 * the resolver or to the document.
	 */
	private XMLDocument upgradeXslDocument = null;
	private String namespace = null;
	private XmlNSResolver xmlNSResolver = null; 
	/**
	 * @return Returns the upgradeXslDocument.
	 */
	public XMLDocument getUpgradeXslDocument() {
		return upgradeXslDocument;
	}
	/**
	 * @param upgradeXslDocument The upgradeXslDocument to set.
	 */
	public void setUpgradeXslDocument(XMLDocument upgradeXslDocument) {
		this.upgradeXslDocument = upgradeXslDocument;
	}
	/**
	 * @return Returns the xmlNSResolver.
	 */
	public XmlNSResolver getXmlNSResolver() {
		return xmlNSResolver;
	}
	/**
	 * @param xmlNSResolver The xmlNSResolver to set.
	 */
	public void setXmlNSResolver(XmlNSResolver xmlNSResolver) {
		this.xmlNSResolver = xmlNSResolver;
	}
	/**
	 * @return Returns the namespace.
	 */
	public String getNamespace() {
		return namespace;
	}
	/**
	 * @param namespace The namespace to set.
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
}
