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
        XMLElement xmlelement = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();
        String matcher = "//input[@type='text']";
        NodeList nodelist = XmlDocumentUtil.selectNodes(xmlelement, 
                                                        matcher, 
                                                        0, 
                                                        serviceForm.getXhtmlNSResolver());
        // Only text inputs whose id starts with "_0_" are handled.
        for (int i = 0; i < nodelist.getLength(); i++) {
            XMLElement xmlelement1 = (XMLElement) nodelist.item(i);
            
            String id = xmlelement1.getAttribute("id");
            if(id.indexOf("_0_") == 0) {
                textContentProcess(xmlelement1);
            } 
        }
        
        // This query runs after the loop above, so inputs just turned into textareas are picked up
        // here as well.
        String matcher2 = "//textarea";
        NodeList nodelist1 = XmlDocumentUtil.selectNodes(xmlelement, 
                                                        matcher2, 
                                                        0, 
                                                        serviceForm.getXhtmlNSResolver());
        for (int j = 0; j < nodelist1.getLength(); j++) {
            XMLElement xmlelement2 = (XMLElement) nodelist1.item(j);
            datafmtAttrProcess(serviceForm, xmlelement2);
        }
    }
    
    private static void textContentProcess(XMLElement xmlelement) {
        String style = xmlelement.getAttribute("style");
        // Matching is on the exact text "WHITE-SPACE: normal", case and spacing included. It turns
        // the input into a one-row textarea.
        if(style.indexOf("WHITE-SPACE: normal") >= 0) {  //转换为textarea
            xmlelement.setTagName("", "textarea");
            xmlelement.setAttribute("rows", "1");
            xmlelement.setAttribute("default_rows", "1");
        } else {                                         //保持原样，为textfield，设置value值，删除标签内的文本
            // A single-line input shows its value attribute, so the element's text moves there and
            // the content is emptied.
            xmlelement.setAttribute("value", xmlelement.getText());
            XmlDocumentUtil.setXMLElementTextContent(xmlelement, "");
        }
    }
    
    private static void datafmtAttrProcess(ServiceForm serviceForm, XMLElement xmlelement) {
                //取datafmt属性值
                styleProcess(xmlelement);
                String datafmt = xmlelement.getAttribute(StringUtil.addColon(serviceForm.getXHTMLNamespacePrefix(), "datafmt"));
                // The token must appear with its quotes, and not at index 0 of datafmt, to force
                // three rows.
                if(datafmt.indexOf("\"plainMultiline\"") > 0) {
                    xmlelement.setAttribute("rows", "3");
                    xmlelement.setAttribute("default_rows", "3");
                }
                // Textareas without default_rows get three rows. Ones converted above already have
                // 1 and keep it unless plainMultiline applied.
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
        StringBuffer stringbuffer = new StringBuffer();
        StringTokenizer stringtokenizer = new StringTokenizer(style, ";");
        boolean flag = true;
        // "HEIGHT: 40px; OVERFLOW-Y: scroll" becomes "OVERFLOW-Y: scroll;" and sets hasScrollBar.
        // "WIDTH: 50px" becomes "WIDTH: 50px;OVERFLOW-Y: visible;". Declarations are trimmed and
        // rejoined with ";".
        if(style.indexOf("OVERFLOW-Y: scroll") < 0) {
            flag = false;
        }else{
        	xmlelement.setAttribute("hasScrollBar", "true");
        }
        
        while(stringtokenizer.hasMoreTokens()) {
            String tokenValue = stringtokenizer.nextToken();
            tokenValue = tokenValue.trim();
            if(tokenValue.startsWith("HEIGHT:")){
                if(flag) {
                    continue;
                }
            }
            stringbuffer.append(tokenValue);
            stringbuffer.append(";");
        }
        if(!flag) {
            stringbuffer.append("OVERFLOW-Y: visible;");
        }
        
        xmlelement.setAttribute("style", stringbuffer.toString());
    }
    
}
