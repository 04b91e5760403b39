/*
 * Parses the bytes of the xsn container's initial XML document into an XMLDocument and installs it
 * on the form. A namespace resolver is built only if the form has none, and the form is linked
 * back as the document's "form" property.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import oracle.xml.parser.v2.XMLDocument;

public class XmlDocumentBuilderByTemplate {
	
	public static void build(ServiceForm eform) throws EFormException {
		byte[] b = eform.getXsnContainer().getInitialXMLDocument().getInitialXmlDocumentStream().getByteArrayOutputStream().toByteArray();
		XMLDocument xmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(b);
		eform.setXMLDocument(xmlDocument);
		if(eform.getXMLNSResolver()==null)
			eform.setXMLNSResolver(new XmlNSResolver(xmlDocument));
		
		xmlDocument.setProperty("form", eform);
	}
}
