/*
 * Visits every element in the XHTML document and sets the text content of each element with no
 * child nodes to the empty string. Elements that already have children are left unchanged.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 查找没有子节点的元素，将其文本内容置为空{@link org.w3c.dom.Node#setTextContent(String)}
 */
public class XhtmlElementTextContentCleaner {

    public static void clean(ServiceForm serviceForm) throws EFormException {
        XMLDocument xmldocument = serviceForm.getXhtmlDocument();
        XMLElement rooElement = (XMLElement)xmldocument.getDocumentElement();
        NodeList nodelist = XmlDocumentUtil.selectNodes(rooElement, "//*", 0, serviceForm.getXhtmlNSResolver());
        for(int i = 0; i < nodelist.getLength(); i++)
        {
            XMLElement element = (XMLElement)nodelist.item(i);
            // Only childless elements are touched, so existing text or child elements are never
            // replaced.
            if(!element.hasChildNodes())
                element.setTextContent("");
        }
    }
}
