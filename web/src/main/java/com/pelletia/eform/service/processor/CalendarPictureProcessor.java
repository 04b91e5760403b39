package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 将日历图标地址换为request的地址，而不是res协议的地址
 *
 */

public class CalendarPictureProcessor {
    public CalendarPictureProcessor() {
    }
    public static void process(View view) throws EFormException {
        XMLElement manifestXmlDocumentElement = (XMLElement) view.getXslXMLDocument().getDocumentElement();
        String matcher = "//img[@src='res://eform.exe/calendar.gif']/@src";
        NodeList nodeList = XmlDocumentUtil.selectNodes(manifestXmlDocumentElement, matcher, 0,view.getXMLNSResolver());
        for( int i = 0; i < nodeList.getLength(); i++) {
            XMLAttr element = (XMLAttr) nodeList.item(i);
            element.setNodeValue(view.getXsnContainer().getImagesURIUtil().getEForm_calendar());
        }
    }
}
