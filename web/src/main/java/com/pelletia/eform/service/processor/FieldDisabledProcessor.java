/*
 * Finds every input, textarea and select element in the XHTML form by XPath and sets
 * disabled="true" on the ones that should not be edited. Inputs are passed on only when their type
 * is empty, text, checkbox or radio. Other matched elements go straight to disabledElement, which
 * then skips any element whose id starts with "_0_". The XHTML document is changed in place.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 对InfoPath中可以禁止的控件予以禁止
 * 
 *
 */
public class FieldDisabledProcessor {

    public static void process(ServiceForm serviceForm) throws EFormException
    {
        // 取xhtml form根元素
        XMLElement rootElement = (XMLElement)serviceForm.getXhtmlDocument().getDocumentElement();

        // 查找所有可能的需要禁止的控件
        String inputTag = "input";
        String textareaTag = "textarea";
        String selectTag = "select";
        StringBuffer xpathBuilder = new StringBuffer();
        xpathBuilder.append("//*[name()='");
        xpathBuilder.append(inputTag);
        xpathBuilder.append("' or name()='");
        xpathBuilder.append(textareaTag);
        xpathBuilder.append("' or name()='");
        xpathBuilder.append(selectTag);
        xpathBuilder.append("']");
        NodeList nodeList =
            XmlDocumentUtil.selectNodes(rootElement, xpathBuilder.toString(), 0,
                    serviceForm.getXhtmlNSResolver());

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            XMLElement element = (XMLElement)nodeList.item(i);

            if (element.getLocalName().equals(inputTag))
            {
                String type = element.getAttribute("type");
                // 若是text类型,checkbox,radio字段，设为disabled，（不处理button disabled）
                if(type.length()<=0 || type.equals("text") || type.equals("checkbox") || type.equals("radio")){
                    disabledElement(element);
                }
            }
            else
            {
                disabledElement(element);
            }
        }
    }

    private static void disabledElement(XMLElement element) throws EFormException{
        
        String id = element.getAttribute("id");
        // 若非"_0_"命名的控件，则设为disabled，仅以_0_开头的控件无需设为disable
        if(id.indexOf("_0_")!=0){
            element.setAttribute("disabled", "true");
        }
        
    }

}
