/*
 * Holds a name, a file URL and two documents of the Oracle XML parser: the schema and the data. No
 * parsing happens in this class; the setters only store the references they are given.
 */
package com.pelletia.eform.service.controls;

import oracle.xml.parser.v2.XMLDocument;

/**
 * The XML file adapter of a data object: the file, its schema and its parsed document.
 */
public class XmlFileAdapter {
	private String name = null;
	private String fileUrl = null;
	/**
	 * Separate from xmlDocument; either may be null until set.
	 */
	private XMLDocument schemaDocument = null;
	private XMLDocument xmlDocument = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public XMLDocument getSchemaDocument() {
		return schemaDocument;
	}

	public void setSchemaDocument(XMLDocument schemaDocument) {
		this.schemaDocument = schemaDocument;
	}

	public XMLDocument getXmlDocument() {
		return xmlDocument;
	}

	public void setXmlDocument(XMLDocument xmlDocument) {
		this.xmlDocument = xmlDocument;
	}

}
