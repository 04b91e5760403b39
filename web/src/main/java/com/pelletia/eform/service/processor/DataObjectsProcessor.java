/*
 * Reads each dataObject declared in the template manifest and builds a DataObject holding its name
 * and schema. It attaches an ADO adapter when query/adoAdapter is present and otherwise tries an
 * XML-file adapter, then stores the resulting list on the container. Element names are prefixed
 * through StringUtil.addColon with the container title. Missing required attributes raise
 * EFormException with distinct codes.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.AdoAdapter;
import com.pelletia.eform.service.controls.DataObject;
import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.XmlFileAdapter;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class DataObjectsProcessor {
	public static void process(XsnContainer xsnContainer) throws EFormException {
		XMLElement manifestDocumentElement = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String title = xsnContainer.getTitle();

		// read dataObjects
		LinkedList dataObjects = new LinkedList();
		StringBuffer stringBuffer = new StringBuffer();
		// //xsf:dataObjects/xsf:dataObject
		stringBuffer.append("//");
		stringBuffer.append(StringUtil.addColon(title, "dataObjects"));
		stringBuffer.append("/");
		stringBuffer.append(StringUtil.addColon(title, "dataObject"));
		NodeList nodeList = XmlDocumentUtil.selectNodes(manifestDocumentElement, stringBuffer.toString(), 0, xsnContainer.getXMLNSResolver());
		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement dataObjectElement = (XMLElement) nodeList.item(i);
			DataObject dataObject = new DataObject();
			// from dataObject element for name and schema
			// <xsf:dataObject name="eFormService" schema="service.xsd" initOnLoad="no" discardChangesOnQuery="no" autoUpdate="no"/>
			String name = dataObjectElement.getAttribute("name");
			// DOM getAttribute gives an empty string for a missing attribute, so the empty check
			// is what catches an absent name.
			if (name != null && name.length() > 0){
				dataObject.setName(name);
			} else {
				throw new EFormException("No dataObject name", "Xod P01");
			}
			String schema = dataObjectElement.getAttribute("schema");
			if (schema != null && schema.length() > 0){
				dataObject.setSchema(schema);
			} else {
				throw new EFormException("No dataObject schema", "Xod P02");
			}
			// from dataObject - query - adoAdapter for: 
			// table name, data source name, commandText
			AdoAdapter adoAdapter = processAdoAdapter(xsnContainer, dataObjectElement);
			// The ADO adapter takes precedence. If neither adapter element exists,
			// processXmlFileAdapter returns null and the DataObject is still added with no
			// adapter.
			if (adoAdapter != null) {
				dataObject.setAdoAdapter(adoAdapter);
				dataObjects.add(dataObject);
				continue;
			} else {
				// XmlFileAdapter
				XmlFileAdapter xmlFileAdapter = processXmlFileAdapter(xsnContainer, dataObjectElement);
				dataObject.setXmlFileAdapter(xmlFileAdapter);
				dataObjects.add(dataObject);
			}
		}
		xsnContainer.setDataObjects(dataObjects);
	}

	/**
	 * Returns null when the dataObject has no query/xmlFileAdapter child. Otherwise it parses both
	 * the schema file and the data file, looked up by name among the container's extracted files.
	 */
	private static XmlFileAdapter processXmlFileAdapter(XsnContainer xsnContainer, XMLElement dataObjectElement) throws EFormException {
		String title = xsnContainer.getTitle();
		// xsf:query/xsf:xmlFileAdapter
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(StringUtil.addColon(title, "query"));
		stringBuffer.append("/");
		stringBuffer.append(StringUtil.addColon(title, "xmlFileAdapter"));
		XMLElement xmlFileAdapterElement = (XMLElement) XmlDocumentUtil.selectSingleNode(dataObjectElement, stringBuffer.toString(), xsnContainer.getXMLNSResolver());
		if (xmlFileAdapterElement != null) {
			XmlFileAdapter xmlFileAdapter = new XmlFileAdapter();
			
			// from dataObject element for schema
			// <xsf:dataObject name="eFormService" schema="service.xsd" initOnLoad="no" discardChangesOnQuery="no" autoUpdate="no"/>
			String schema = dataObjectElement.getAttribute("schema");
			// The schema attribute was already checked as non-empty by process before this call.
			ExtractedFileStream extractedSchemaFileStream = ExtractedFileUtil.getExtractedFileByName(xsnContainer, schema);
			if (extractedSchemaFileStream == null) {
				throw new EFormException("Cannot find xml schema file: " + schema, "Xod P09");
			}
			XMLDocument schemaXmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(extractedSchemaFileStream.getByteArrayOutputStream().toByteArray());
			xmlFileAdapter.setSchemaDocument(schemaXmlDocument);
			
			// from xmlFileAdapter element for fileUrl
			String fileUrl = xmlFileAdapterElement.getAttribute("fileUrl");
			if (fileUrl != null && fileUrl.length() > 0){
				xmlFileAdapter.setFileUrl(fileUrl);
			} else {
				throw new EFormException("No xmlFileAdapter fileUrl", "Xod P06");
			}
			String name = xmlFileAdapterElement.getAttribute("name");
			if (name != null && name.length() > 0){
				
			}
			// The name is stored whether or not it is empty.
			xmlFileAdapter.setName(name);

			// fileUrl is used as the lookup name among the extracted files, not fetched as a URL.
			ExtractedFileStream extractedXmlFileStream = ExtractedFileUtil.getExtractedFileByName(xsnContainer, fileUrl);
			if (extractedXmlFileStream == null) {
				throw new EFormException("Cannot find xml file: " + fileUrl, "Xod P07");
			}
			XMLDocument xmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(extractedXmlFileStream.getByteArrayOutputStream().toByteArray());
			xmlFileAdapter.setXmlDocument(xmlDocument);
			
			return xmlFileAdapter;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns null when no adoAdapter element exists. Otherwise it fills the data source, table
	 * name and command text, and throws when any of them cannot be found.
	 */
	private static AdoAdapter processAdoAdapter(XsnContainer xsnContainer, XMLElement dataObjectElement) throws EFormException {
		AdoAdapter adoAdapter = null;
		String title = xsnContainer.getTitle();
		// xsf:query/xsf:adoAdapter
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(StringUtil.addColon(title, "query"));
		stringBuffer.append("/");
		stringBuffer.append(StringUtil.addColon(title, "adoAdapter"));
		XMLElement adoAdapterElement = (XMLElement) XmlDocumentUtil.selectSingleNode(dataObjectElement, stringBuffer.toString(), xsnContainer.getXMLNSResolver());
		if (adoAdapterElement != null) {
			adoAdapter = new AdoAdapter();
			// from adoAdapter element for connectionString and commandText
			// <xsf:adoAdapter connectionString="Java DataSource=jdbc/test" commandText="select * from Patients;"/>
			String connectionString = adoAdapterElement.getAttribute("connectionString");
			if (connectionString != null && connectionString.length() > 0){
				// The first token that starts exactly with "Java DataSource=" wins. Example:
				// Provider=X;Java DataSource=jdbc/test gives jdbc/test. A space after the
				// semicolon stops the token from matching and leads to P05.
				StringTokenizer stringTokenizer = new StringTokenizer(connectionString, ";");
				String dataSource = null;
				while (stringTokenizer.hasMoreTokens()) {
					String token = stringTokenizer.nextToken();
					if (token.startsWith("Java DataSource=")) {
						dataSource = token.substring("Java DataSource=".length());
						break;
					}
				}
				if (dataSource == null) {
					throw new EFormException("No aod Adapter connectionString - Java DataSource", "Xod P05");
				}
				adoAdapter.setDataSource(dataSource);
			} else {
				throw new EFormException("No aod Adapter connectionString", "Xod P03");
			}
			String commandText = adoAdapterElement.getAttribute("commandText");
			if (commandText != null && commandText.length() > 0){
			} else {
				throw new EFormException("No aod Adapter commandText", "Xod P04");
			}
			// from commandText to parse table name
			int tableNameBeginIndex = " as \"".length();
			int asIndex = commandText.indexOf(" as \"");
			int tableNameEndIndex = commandText.indexOf("\"", (asIndex+tableNameBeginIndex));
			String tableName = null;
			// asIndex must be found and the name must be non-empty; an empty or unclosed quoted
			// name throws.
			if (asIndex >= 0 && (asIndex+tableNameBeginIndex) < tableNameEndIndex) {
				tableName = commandText.substring(asIndex+tableNameBeginIndex, tableNameEndIndex);
			}
			else {
				throw new EFormException("Cannot find table name", "Xod P05");
			}
			adoAdapter.setName(tableName);
			adoAdapter.setCommandText(commandText);
		}
		return adoAdapter;
	}
}
