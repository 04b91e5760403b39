package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.XmlNSResolver;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

/**
 * store the information for extracted view element
 */
public class View {
	/**
	 * Plain holder: every field starts null, and no setter checks or converts its value.
	 */
	private String name = null;
	private String caption = null;
	private String mainpaneTransform = null;
	private XMLDocument xslXMLDocument = null;
	private ExtractedFileStream extractedFileStream = null;
	private String infopathSchema = null;
	private String xSLSchema = null;
	private XmlNSResolver xmlNSResolver = null;
	/**
	 * Kept as the given text, with no parsing or unit check.
	 */
	private String width = null;
	/**
	 * XsnContainer.getDefaultView(String) compares this with exact equals after trimming only its
	 * argument. A value stored with spaces or leading zeros never matches there. It must be
	 * non-null for any view placed in the container's view list.
	 */
	private String viewNo = null;
	private List masterNames = null;
	/**
	 * Refers back to the container. A container holding this view forms a reference cycle, so
	 * clearing one side does not clear the other.
	 */
	private XsnContainer xsnContainer = null;
	
	/**
	 * @return Returns the xsnContainer.
	 */
	public XsnContainer getXsnContainer() {
		return xsnContainer;
	}
	/**
	 * @param xsnContainer The xsnContainer to set.
	 */
	public void setXsnContainer(XsnContainer xsnContainer) {
		this.xsnContainer = xsnContainer;
	}
	/**
	 * @return Returns the masterNames.
	 */
	public List getMasterNames() {
		return masterNames;
	}
	/**
	 * @param masterNames The masterNames to set.
	 */
	public void setMasterNames(List masterNames) {
		this.masterNames = masterNames;
	}
	/**
	 * @return Returns the viewNo.
	 */
	public String getViewNo() {
		return viewNo;
	}
	/**
	 * @param viewNo The viewNo to set.
	 */
	public void setViewNo(String viewNo) {
		this.viewNo = viewNo;
	}
	/**
	 * @return Returns the caption.
	 */
	public String getCaption() {
		return caption;
	}
	/**
	 * @param caption The caption to set.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}
	/**
	 * @return Returns the xMLNSResolver.
	 */
	public XmlNSResolver getXMLNSResolver() {
		return xmlNSResolver;
	}
	/**
	 * @return Returns the width.
	 */
	public String getWidth() {
		return width;
	}
	/**
	 * @param width The width to set.
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	/**
	 * @return Returns the xSLSchema.
	 */
	public String getXSLSchema() {
		return xSLSchema;
	}
	/**
	 * @param schema The xSLSchema to set.
	 */
	public void setXSLSchema(String schema) {
		xSLSchema = schema;
	}
	
	/**
	 * @param xmlnsResolver The xMLNSResolver to set.
	 */
	public void setXMLNSResolver(XmlNSResolver xmlnsResolver) {
		xmlNSResolver = xmlnsResolver;
	}
	/**
	 * @return Returns the infopathSchema.
	 */
	public String getInfopathSchema() {
		return infopathSchema;
	}
	/**
	 * @param infopathSchema The infopathSchema to set.
	 */
	public void setInfopathSchema(String infopathSchema) {
		this.infopathSchema = infopathSchema;
	}
	/**
	 * @return Returns the extractedFileStream.
	 */
	public ExtractedFileStream getExtractedFileStream() {
		return extractedFileStream;
	}
	/**
	 * @param extractedFileStream The extractedFileStream to set.
	 */
	public void setExtractedFileStream(ExtractedFileStream extractedFileStream) {
		this.extractedFileStream = extractedFileStream;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the mainpaneTransform.
	 */
	public String getMainpaneTransform() {
		return mainpaneTransform;
	}
	/**
	 * @param mainpaneTransform The mainpaneTransform to set.
	 */
	public void setMainpaneTransform(String mainpaneTransform) {
		this.mainpaneTransform = mainpaneTransform;
	}
	/**
	 * @return Returns the xslXMLDocument.
	 */
	public XMLDocument getXslXMLDocument() {
		return xslXMLDocument;
	}
	/**
	 * @param xslXMLDocument The xslXMLDocument to set.
	 */
	public void setXslXMLDocument(XMLDocument xslXMLDocument) {
		this.xslXMLDocument = xslXMLDocument;
	}
}
