/*
 * Loads the optional upgrade.xsl from an extracted form package and attaches it to the container
 * as an UpgradeXslDocument. That object holds the parsed DOM, a namespace resolver for it, and the
 * result of looking up the XSLT namespace URI in that resolver. When the file is absent, the
 * container is left unchanged.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.UpgradeXslDocument;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import oracle.xml.parser.v2.XMLDocument;

public class UpgradeXslDocumentProcessor {
    /**
     * 对upgrade.xsl文件进行处理
     * @param xsnContainer
     * @throws EFormException
     */
    public static void process(XsnContainer xsnContainer) throws EFormException {
        UpgradeXslDocument upgradeXslDocument = new UpgradeXslDocument();
        ExtractedFileStream extractedFileStream = null;
        // A failed lookup is treated the same as a null result, and nothing is set on the
        // container.
        try{
            extractedFileStream = ExtractedFileUtil.getExtractedFileByName(xsnContainer, "upgrade.xsl");
        } catch(EFormException e) {
            //没有upgrade.xsl文件时不做处理
        }
        
        if(null == extractedFileStream) {
            return;
        }
        
        XMLDocument xmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(extractedFileStream.getByteArrayOutputStream()
                .toByteArray());
        upgradeXslDocument.setUpgradeXslDocument(xmlDocument);
        upgradeXslDocument.setXmlNSResolver(new XmlNSResolver(xmlDocument));
        // The resolver must be stored first, because findNamespace is reached through
        // getXmlNSResolver.
        upgradeXslDocument.setNamespace(upgradeXslDocument.getXmlNSResolver()
                .findNamespace("http://www.w3.org/1999/XSL/Transform"));
        
        xsnContainer.setUpgradeXslDocument(upgradeXslDocument);
    }

}
