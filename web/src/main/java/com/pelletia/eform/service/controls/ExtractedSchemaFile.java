/*
 * Holds an href, an XSD file name, an ExtractedFileStream and a schemDocument string for one
 * schema entry.
 */
package com.pelletia.eform.service.controls;

public class ExtractedSchemaFile{
	private String href;
	private String xsdFileName;
	private ExtractedFileStream schemaFileStream;
	private String schemDocument=null;
	
	/**
	 * Sets three fields to null, which they already are by default. schemDocument gets null from
	 * its initializer instead, so a new instance has every field null.
	 */
	public ExtractedSchemaFile(){
		href = null;
		xsdFileName = null;
		schemaFileStream = null;
	}

	public ExtractedFileStream getSchemaFileStream() {
		return schemaFileStream;
	}

	public void setSchemaFileStream(ExtractedFileStream extractedFileStream){
		this.schemaFileStream=extractedFileStream;
	}

	public String getXSDFileName() {
		return xsdFileName;
	}

	public void setXSDFileName(String xsdFileName) {
		this.xsdFileName = xsdFileName;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getSchemDocument(){
		return schemDocument;
	}

	public void setSchemDocument(String schemDocument){
		this.schemDocument=schemDocument;
	}
}
