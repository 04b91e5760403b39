/*
 * Stamps an id attribute onto the output elements of every XSL template in a view's stylesheet.
 * For each template, getSeviceId derives a value from the match pattern. That value is set on each
 * direct element child, or, for a child whose local name is "if", on that child's element children
 * instead. Text and other non-element nodes are passed over.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * <p> 
 * 修改xsl中template的子节点的id属性，并将值引一个表达式，
 * match中含有@时，表达式的值为{../@EFormId}加上match中自@起的部分，
 * 否则表达式的值为{./@EFormId}
 *
 */
public class TemplateChildrenIdProcessor {
    
    public static void process(View view) throws EFormException {
        XMLDocument xslDocument = view.getXslXMLDocument();
        XMLElement rootElement = (XMLElement) xslDocument.getDocumentElement();
 
        String xslSchema = view.getXSLSchema();
        // Templates are found at any depth, using the view's XSL prefix and namespace resolver.
        String matcher = new StringBuffer("//").append(StringUtil.addColon(xslSchema, "template")).toString();
        NodeList templates = XmlDocumentUtil.selectNodes(rootElement, 
                                                                                  matcher, 
                                                                                  0, 
                                                                                  view.getXMLNSResolver());
        for (int i = 0; i < templates.getLength(); i++) {
            XMLElement template = (XMLElement) templates.item(i);
            String id = getSeviceId(template);
            
            for(int j = 0; j < template.getChildNodes().getLength(); j ++) {
                XMLNode childNode = (XMLNode) template.getChildNodes().item(j);
                if(childNode instanceof XMLElement) {
                    XMLElement childElement = (XMLElement) childNode;
                    // The if element itself gets no id, and only its direct element children are
                    // reached; elements nested more deeply get none.
                    if(childElement.getLocalName().equals("if")) {
                        for(int k = 0; k < childElement.getChildNodes().getLength(); k ++) {
                            XMLNode ifChildNode = (XMLNode) childElement.getChildNodes().item(k);
                            if(ifChildNode instanceof XMLElement) {
                                XMLElement ifChildElement = (XMLElement) ifChildNode;
                                ifChildElement.setAttribute("id", id);
                            }
                        }
                    } else {
                        // setAttribute overwrites any id the child already had.
                        childElement.setAttribute("id", id);
                    }
                }
            }
        }
    }
    
    /**
     * 获取templates 的service表达式
     * @param xmlelement
     * @return
     * @throws EFormException 
     */
    private static String getSeviceId(XMLElement xmlelement) throws EFormException {
        String match = xmlelement.getAttribute("match");
        // A template without match cannot yield an id, so the whole process aborts with code
        // "XVFT01".
        if(match.length() <= 0) {
            throw new EFormException("template no attribute match", "XVFT01");
        }
        
        String id = null;
        // Everything from the first "@" is appended: match "group/@field" gives
        // "{../@EFormId}@field", and "group" gives "{./@EFormId}". When the stylesheet runs, the
        // braced part is evaluated as an XSLT attribute value template and the rest stays literal
        // text.
        if(match.indexOf("@") >= 0) {
            int i = match.indexOf("@");
            String suffix = match.substring(i, match.length());
            id = new StringBuffer("{../@EFormId}")
                .append(suffix)
                .toString();
        } else {
            id = "{./@EFormId}";
        }
        
        return id;
    }
}
