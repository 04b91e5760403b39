/*
 * Turns the html, head and body elements of the view's XSL document into div elements. html
 * becomes div#xdoc, head becomes a hidden div#xdoc_style, and body becomes a div whose id comes
 * from EFormId. The body div is then wrapped in a new div#xdoc_view that carries the view's width,
 * so the output can sit inside another page.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;

/**
 * 
 * 描 述 : 处理View中其它标签的样式信息的类。
 * <br>
 * 
 */
public class ViewOtherProcessor {

    /**
     * 功能描述:其它标签样式处理类
     * 
     * @param view View
     * @return void
     * @throws EFormException
     */
    public static void process(View view) throws EFormException {

        XMLElement root = (XMLElement)view.getXslXMLDocument().getDocumentElement();
        
        // The results are cast and used without null checks, so the document must contain html,
        // head and body elements.
        XMLElement htmlElement = (XMLElement)XmlDocumentUtil.selectSingleNodeReturnObject(root,"//html",view.getXMLNSResolver());
        XMLElement headElement = (XMLElement)XmlDocumentUtil.selectSingleNodeReturnObject(root,"//html/head",view.getXMLNSResolver());
        XMLElement bodyElement = (XMLElement)XmlDocumentUtil.selectSingleNodeReturnObject(root,"//html/body",view.getXMLNSResolver());
        
        htmlElement.setTagName("","div");
        htmlElement.setAttribute("id","xdoc");
        htmlElement.setAttribute("class","xdoc");

        headElement.setTagName("","div");
        headElement.setAttribute("id","xdoc_style");
        headElement.setAttribute("style","display:none;");
        
        bodyElement.setTagName("","div");
        // "{./@EFormId}" is an XSLT attribute value template, so during the transform the id takes
        // the EFormId of the current context node.
        bodyElement.setAttribute("id","{./@EFormId}");
        
        XMLElement newElement = (XMLElement)view.getXslXMLDocument().createElement("div");
        newElement.setAttribute("id","xdoc_view");
        // The width is inserted as given, so "600px" becomes style "width:600px;".
        newElement.setAttribute("style","width:"+view.getWidth() + ";");
        
        // The body is detached from the former html element and reparented under the new wrapper.
        // The wrapper is appended as the last child of the former html element, after the former
        // head.
        htmlElement.removeChild(bodyElement);
        newElement.appendChild(bodyElement);
        htmlElement.appendChild(newElement);
        

    }
}
