/*
 * Removes attributes in the XMLSchema-instance namespace whose value is "true" from a service
 * form's elements, but only from elements that carry non-blank text.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 对有文本内容的元素，去掉其值为true的XMLSchema-instance名字空间属性
 *
 */

public class AttributeReomverProcessor {
    public AttributeReomverProcessor() {
    }
    public static void process( ServiceForm serviceForm ) throws EFormException {
        XMLDocument xmlDocument = serviceForm.getXMLDocument();
        XMLElement xmlDocumentElement = (XMLElement) xmlDocument.getDocumentElement();
        // "//@*" selects every attribute in the document, so the checks below do all the
        // filtering.
        String matcher = "//@*";
        NodeList nodeList = XmlDocumentUtil.selectNodes( xmlDocumentElement, matcher, 0,serviceForm.getXMLNSResolver() );
        for( int i = 0; i<nodeList.getLength(); i ++ ) {
            XMLAttr item = (XMLAttr) nodeList.item(i) ;
            // The value must be exactly "true", and the namespace URI is null-checked first; an
            // attribute like xsi:nil="true" on an element with text "42" is removed, while on an
            // element with only whitespace it stays.
            if( item.getValue().equals( "true" ) ) {
              if( ( item.getNamespaceURI() != null ) && item.getNamespaceURI().equals( "http://www.w3.org/2001/XMLSchema-instance" )) {
                 XMLElement element = (XMLElement) item.getOwnerElement();
                 if( element.getTextContent().trim().length() > 0 ) {
                    element.removeAttributeNode(item);
                 }
              }
            }
        }
    }
}
