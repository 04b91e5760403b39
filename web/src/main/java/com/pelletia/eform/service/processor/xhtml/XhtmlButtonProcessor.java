/*
 * Embeds each extracted .js file into the XHTML as a script element at the end of the root. It
 * then wires every button input: id and name are copied from its xd:CtrlId attribute, and an
 * onclick handler is added only when a matching function call name appears in the page text. The
 * scripts are appended first, so the later text search also sees the embedded script code.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ExtractedFileStream;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * xhtml中按钮处理：嵌入js脚本并为按钮设置id、name和onclick
 */
public class XhtmlButtonProcessor
{
    public static void process(ServiceForm serviceForm) throws EFormException {
        XMLDocument xmldocument = serviceForm.getXhtmlDocument();
        XMLElement rootElement = (XMLElement) xmldocument.getDocumentElement();
        List list = serviceForm.getXsnContainer().getExtractedFileStreams();
        for(int j = 0; j < list.size(); j++) {
            ExtractedFileStream extractFileStream = (ExtractedFileStream) list.get(j);
            if (!extractFileStream.getName().endsWith(".js")) {
                continue;
            }
            String jsContent = new String(extractFileStream.getByteArrayOutputStream().toByteArray(), StandardCharsets.UTF_8);
            
            // Strips any number of leading '?' and byte order mark characters left at the start of
            // the decoded text, so the script body starts with real code.
            while (jsContent.startsWith("?") || jsContent.startsWith("\uFEFF")) {
                jsContent = jsContent.substring(1);
            }
            
            XMLElement jsElement = (XMLElement)xmldocument.createElement("script");
            jsElement.setTextContent(jsContent);
            rootElement.appendChild(jsElement);            
        }
        // The whole page is serialized once after the scripts are embedded. Every button is tested
        // against this same snapshot.
        String htmlContent = XmlDocumentUtil.toString(rootElement);
        String xpath = "//input[@type='button']";
        NodeList inputList = XmlDocumentUtil.selectNodes(rootElement, xpath, 0, serviceForm.getXhtmlNSResolver());
        for(int i = 0; i < inputList.getLength(); i++)
        {
            XMLElement inputElement = (XMLElement)inputList.item(i);
            String ctrlId = inputElement.getAttribute("xd:CtrlId");
            XMLAttr idXmlattr = (XMLAttr)xmldocument.createAttribute("id");
            idXmlattr.setValue(ctrlId);
            XMLAttr nameXmlattr = (XMLAttr)xmldocument.createAttribute("name");
            nameXmlattr.setValue(ctrlId);
            inputElement.setAttributeNode(idXmlattr);
            inputElement.setAttributeNode(nameXmlattr);
            // For a button with CtrlId "CTRL5", onclick is set to "CTRL5_OnClick(this)" only if
            // the text "CTRL5_OnClick(" occurs somewhere in the serialized page. Otherwise no
            // handler is attached.
            if(htmlContent.indexOf(ctrlId + "_OnClick(") >= 0)
                inputElement.setAttribute("onclick", ctrlId + "_OnClick(this)");
        }
    }
}
