/*
 * Removes from a view's XSL stylesheet every div that carries the SignatureBlock attribute under
 * the prefix from getInfopathSchema, along with everything inside it.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class SignatureBlockProcessor {
    
    public static void process(View view) throws EFormException {
        XMLDocument xslDocument = view.getXslXMLDocument();
        XMLElement rootElement = (XMLElement) xslDocument.getDocumentElement();

        // The path selects div elements anywhere below the root that have this attribute, whatever
        // its value.
        String signatureBlock = StringUtil.addColon(view.getInfopathSchema(), "SignatureBlock");
        String matcher = new StringBuffer("//div[@")
                                      .append(signatureBlock)
                                      .append("]").toString();
        NodeList signatureBlockNodeList = XmlDocumentUtil.selectNodes(rootElement, 
                                                        matcher, 
                                                        0, 
                                                        view.getXMLNSResolver());
        
        for (int i = 0; i < signatureBlockNodeList.getLength(); i++) {
            XMLElement signatureBlockDiv = (XMLElement) signatureBlockNodeList.item(i);
            // Each match is detached from its own parent, so its descendants go with it.
            signatureBlockDiv.getParentNode().removeChild(signatureBlockDiv);
        }
    }
}
