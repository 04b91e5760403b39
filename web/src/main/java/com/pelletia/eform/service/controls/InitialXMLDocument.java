/*
 * Holds an XML document in three separate forms: a file name, a parsed Oracle XMLDocument and an
 * ExtractedFileStream, plus an XmlNSResolver to use with it. Nothing links these fields; each is
 * set and read on its own. They can therefore describe different content if they are filled from
 * different sources, and each stays null until set.
 */
package com.pelletia.eform.service.controls;

import com.pelletia.eform.service.util.XmlNSResolver;

import oracle.xml.parser.v2.XMLDocument;

public class InitialXMLDocument{
	private String initailXmlDocumentFileName=null;
	private XMLDocument xmlDocument=null;
	private ExtractedFileStream initialXmlDocumentStream=null;
	private XmlNSResolver xMLNSResolver=null;

	public XmlNSResolver getXMLNSResolver(){
		return xMLNSResolver;
	}

	public void setXMLNSResolver(XmlNSResolver xmlNSResolver){
		xMLNSResolver=xmlNSResolver;
	}

	public ExtractedFileStream getInitialXmlDocumentStream(){
		return initialXmlDocumentStream;
	}

	public void setInitialXmlDocumentStream(ExtractedFileStream setInitialXmlDocumentStream){
		initialXmlDocumentStream=setInitialXmlDocumentStream;
	}

	public XMLDocument getXMLDocument(){
		return xmlDocument;
	}

	public void setXMLDocument(XMLDocument xmldocument){
		xmlDocument=xmldocument;
	}

	public String getInitailXmlDocumentFileName(){
		return initailXmlDocumentFileName;
	}

	public void setInitailXmlDocumentFileName(String initailXmlDocumentFileName){
		this.initailXmlDocumentFileName=initailXmlDocumentFileName;
	}
}
