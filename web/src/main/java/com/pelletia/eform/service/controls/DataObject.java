package com.pelletia.eform.service.controls;

/**
 * A data object of the manifest: its name, schema and the adapter (ADO or XML file) it reads from.
 */
public class DataObject {
	private String name = null;
	private String schema = null;
	private AdoAdapter adoAdapter = null;
	private XmlFileAdapter xmlFileAdapter = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public AdoAdapter getAdoAdapter() {
		return adoAdapter;
	}

	public void setAdoAdapter(AdoAdapter adoAdapter) {
		this.adoAdapter = adoAdapter;
	}

	public XmlFileAdapter getXmlFileAdapter() {
		return xmlFileAdapter;
	}

	public void setXmlFileAdapter(XmlFileAdapter xmlFileAdapter) {
		this.xmlFileAdapter = xmlFileAdapter;
	}

}
