/*
 * Loads the empty instance document named in the template manifest and attaches it to the
 * XsnContainer. It builds the XPath //fileNew/initialXmlDocument, qualifying each step with the
 * container title through StringUtil.addColon. From that element it reads the href, fetches the
 * extracted file with that name and parses its bytes into an XMLDocument. It then wraps the
 * document, a namespace resolver, the stream and the file name in a new InitialXMLDocument set on
 * the container.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.InitialXMLDocument;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExtractedFileUtil;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlNSResolver;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * 创建初始xml文档及其相关对象。 包括InitialXMLDocument, XsnContainer.initialXMLDocument,
 * ExtractedFileStream
 * 
 */
public class InitialXmlDocProcessor {

    static public void process(XsnContainer xsnContainer)
            throws EFormException {

        XMLElement manifestRoot = (XMLElement) xsnContainer
                .getManifestXMLDocument().getDocumentElement();
        String title = xsnContainer.getTitle();

        StringBuffer xpathBuilder = new StringBuffer();
        xpathBuilder.append("//");
        xpathBuilder.append(StringUtil.addColon(title, "fileNew"));
        xpathBuilder.append("/");
        xpathBuilder.append(StringUtil.addColon(title, "initialXmlDocument"));

        XMLElement initialXmlDocElement = (XMLElement) XmlDocumentUtil
                .selectSingleNodeReturnObject(manifestRoot, xpathBuilder
                        .toString(), xsnContainer.getXMLNSResolver());

        // The href holds the file name that the lookup of extracted files is matched against.
        String initialXmlDocumentFileName = initialXmlDocElement
                .getAttribute("href");

        ExtractedFileStream initialXmlDocumentStream = ExtractedFileUtil
                .getExtractedFileByName(xsnContainer,
                        initialXmlDocumentFileName);

        // 空实例对象
        XMLDocument initialXmlDocument = XmlDocumentUtil.pharseToXMLDocumentFromBytes(initialXmlDocumentStream
                .getByteArrayOutputStream().toByteArray()); 
        
        InitialXMLDocument initialXMLDocument = new InitialXMLDocument();
        
        // 设置到初始xml文档对象
        initialXMLDocument.setXMLDocument(initialXmlDocument);
        // The resolver is constructed from this parsed document, not from the manifest.
        initialXMLDocument.setXMLNSResolver(new XmlNSResolver(initialXmlDocument));
        initialXMLDocument.setInitialXmlDocumentStream(initialXmlDocumentStream);
        initialXMLDocument.setInitailXmlDocumentFileName(initialXmlDocumentFileName);

        // This replaces any InitialXMLDocument the container held before.
        xsnContainer.setInitialXMLDocument(initialXMLDocument);
    }

}
