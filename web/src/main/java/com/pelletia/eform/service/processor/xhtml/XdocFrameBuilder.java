/*
 * Appends an iframe named and identified xdoc_frame to the end of the XHTML root. It has no
 * margins or border, no scrolling and zero size, so it is in the page but takes no visible space.
 * Each call appends another such frame.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLElement;

/**
 * 构造隐藏的<iframe id="xdoc_frame">元素
 */
public class XdocFrameBuilder
{

    public static void build(ServiceForm serviceForm) throws EFormException
    {
        XMLElement rootElement = (XMLElement) serviceForm.getXhtmlDocument()
                .getDocumentElement();
        XMLElement iframeElement = (XMLElement) serviceForm.getXhtmlDocument()
                .createElement("iframe");
        iframeElement.setAttribute("id", "xdoc_frame");
        iframeElement.setAttribute("name", "xdoc_frame");
        iframeElement.setAttribute("marginWidth", "0");
        iframeElement.setAttribute("marginHeight", "0");
        iframeElement.setAttribute("frameBorder", "0");
        iframeElement.setAttribute("SCROLLING", "none");
        // The zero width and height keep the frame invisible even though its style is
        // display:block.
        iframeElement.setAttribute("width", "0");
        iframeElement.setAttribute("height", "0");
        iframeElement.setAttribute("lang", "zh-CN");
        iframeElement.setAttribute("style", "display:block;");
        rootElement.appendChild(iframeElement);
    }
}
