/*
 * Adjusts text controls in a form's XHTML document in two passes. Text inputs whose id starts with
 * "_0_" become single-row textareas when their style has "WHITE-SPACE: normal"; otherwise their
 * text moves into the value attribute. Every textarea then has its style rewritten by styleProcess
 * and gets rows and default_rows from its datafmt attribute. This includes inputs just renamed,
 * because the second query runs after the first pass.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * html textfield转换，判断生成类型为input型还是textarea类型
 *
 */
public class TextFieldBuilder {

    public static void build(ServiceForm serviceForm) throws EFormException {
        XMLElement rootElement = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();
        String matcher = "//input[@type='text']";
        NodeList textInputNodeList = XmlDocumentUtil.selectNodes(rootElement, 
                                                        matcher, 
                                                        0, 
                                                        serviceForm.getXhtmlNSResolver());
        for (int i = 0; i < textInputNodeList.getLength(); i++) {
            XMLElement textInput = (XMLElement) textInputNodeList.item(i);
            
            String id = textInput.getAttribute("id");
            // indexOf == 0 means the id begins with "_0_"; inputs without an id, or with "_0_"
            // later in the id, are not touched.
            if(id.indexOf("_0_") == 0) {
                textContentProcess(textInput);
            } 
        }
        
        String matcher2 = "//textarea";
        NodeList textareaNodeList = XmlDocumentUtil.selectNodes(rootElement, 
                                                        matcher2, 
                                                        0, 
                                                        serviceForm.getXhtmlNSResolver());
        for (int j = 0; j < textareaNodeList.getLength(); j++) {
            XMLElement textarea = (XMLElement) textareaNodeList.item(j);
            datafmtAttrProcess(serviceForm, textarea);
        }
    }
    
    private static void textContentProcess(XMLElement xmlelement) {
        String style = xmlelement.getAttribute("style");
        // The test is exact and case-sensitive, so "white-space: normal" or "WHITE-SPACE:normal"
        // keeps the element an input.
        if(style.indexOf("WHITE-SPACE: normal") >= 0) {  //转换为textarea
            // default_rows is set to "1" so that the fallback in datafmtAttrProcess, which only
            // fills in an empty default_rows, keeps a converted field at one row.
            xmlelement.setTagName("", "textarea");
            xmlelement.setAttribute("rows", "1");
            xmlelement.setAttribute("default_rows", "1");
        } else {                                         //保持原样，为textfield，设置value值，删除标签内的文本
            // The element's text becomes the value attribute and is then cleared, so the content
            // is not kept twice.
            xmlelement.setAttribute("value", xmlelement.getText());
            XmlDocumentUtil.setXMLElementTextContent(xmlelement, "");
        }
    }
    
    private static void datafmtAttrProcess(ServiceForm serviceForm, XMLElement xmlelement) {
                //取datafmt属性值
                styleProcess(xmlelement);
                String datafmt = xmlelement.getAttribute(StringUtil.addColon(serviceForm.getXHTMLNamespacePrefix(), "datafmt"));
                // The datafmt text must contain "plainMultiline" in double quotes at a position
                // after 0 to set three rows. This also overrides the "1" set on converted inputs.
                if(datafmt.indexOf("\"plainMultiline\"") > 0) {
                    xmlelement.setAttribute("rows", "3");
                    xmlelement.setAttribute("default_rows", "3");
                }
                // Textareas with no default_rows yet, such as ones not converted from inputs and
                // not matched above, get three rows.
                if(xmlelement.getAttribute("default_rows").length() <= 0) {
                    xmlelement.setAttribute("rows", "3");
                    xmlelement.setAttribute("default_rows", "3");
                }
    }
    
    /**
     * 有滚动条时去掉Style的HEIGHT属性并标记hasScrollBar，否则追加OVERFLOW-Y: visible
     * @param xmlelement
     */
    private static void styleProcess(XMLElement xmlelement) {
        String style = xmlelement.getAttribute("style");
        StringBuffer newStyle = new StringBuffer();
        StringTokenizer styleTokens = new StringTokenizer(style, ";");
        boolean hasScrollBar = true;
        // Example: "HEIGHT: 50px; OVERFLOW-Y: scroll" becomes "OVERFLOW-Y: scroll;" with
        // hasScrollBar="true". "HEIGHT: 50px; WIDTH: 80px" becomes "HEIGHT: 50px;WIDTH:
        // 80px;OVERFLOW-Y: visible;", and an empty style becomes "OVERFLOW-Y: visible;".
        if(style.indexOf("OVERFLOW-Y: scroll") < 0) {
            hasScrollBar = false;
        }else{
        	xmlelement.setAttribute("hasScrollBar", "true");
        }
        
        while(styleTokens.hasMoreTokens()) {
            String tokenValue = styleTokens.nextToken();
            // Tokens are trimmed and each re-terminated with ";", so spaces after separators are
            // dropped.
            tokenValue = tokenValue.trim();
            if(tokenValue.startsWith("HEIGHT:")){
                if(hasScrollBar) {
                    continue;
                }
            }
            newStyle.append(tokenValue);
            newStyle.append(";");
        }
        if(!hasScrollBar) {
            newStyle.append("OVERFLOW-Y: visible;");
        }
        
        xmlelement.setAttribute("style", newStyle.toString());
    }
    
}
