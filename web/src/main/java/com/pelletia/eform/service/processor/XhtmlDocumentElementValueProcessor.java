/*
 * Copies the values in the form's XhtmlFields list back into the matching input and textarea
 * elements of the XHTML document, so the page sent out shows the user's data. Each field is
 * located by an XPath on its id. The command decides whether existing values are overwritten or
 * only empty ones are filled.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 本类将表单数据Form对象中的表单字段列表（ServiceForm.XhtmlFields）中的数据写回XHTML中。
 * 
 * 之所以要这样是因为有些元素例如输入框，需要有VALUE属性 来放置元素值，用于刷新时显示用户数据，如果在向浏览器发送XHTML时
 * 没有设置该属性，则默认为浏览器默认显示为首次的内容，为空，强制这样写就使得 有些特定处理必须在此类中。 <br>
 * 例如INPUT和TEXTAREA就需要处理。具体可以参照下面的处理代码。
 */

public class XhtmlDocumentElementValueProcessor
{
    public static void process(ServiceForm serviceForm) throws EFormException
    {

        // For Update_Refresh and Update_XmlToEdit, existing values are kept and only empty ones
        // are filled; every other command overwrites.
        boolean forceUpdate = true;
        if (serviceForm.getCommand().equals("Update_Refresh") || serviceForm.getCommand().equals("Update_XmlToEdit"))
            forceUpdate = false;

        XMLElement xmlRootElement = (XMLElement) serviceForm.getXhtmlDocument().getDocumentElement();

        List fields = serviceForm.getXhtmlFields();
        for (int i = 0; i < fields.size(); i++)
        {
            XhtmlField xhtmlField = (XhtmlField) fields.get(i);
            String fieldId = new StringBuffer("//*[@id='").append(xhtmlField.getId()).append("']").toString();
            NodeList nodeList = XmlDocumentUtil.selectNodes(xmlRootElement, fieldId, 0, serviceForm.getXhtmlNSResolver());
            for (int j = 0; j < nodeList.getLength(); j++)
            {
                XMLElement node = (XMLElement) nodeList.item(j);
                // The name is lower-cased so INPUT and input are treated alike. Elements other
                // than input and textarea are left untouched.
                String nodeName = node.getNodeName().toLowerCase();
                /*
                 * 通过field的值来设置到HTML中
                 */
                if (nodeName.equals("input"))
                {
                    // Inputs hold their value in the value attribute. On Update_Refresh, an input
                    // with value abc keeps it, while one with an empty value gets the field's
                    // value.
                    String value = node.getAttribute("value");
                    if (forceUpdate || value.length() <= 0)
                        node.setAttribute("value", xhtmlField.getValue());
                }

                if (nodeName.equals("textarea"))
                {
                    // Textareas hold their value as text, and whitespace-only content counts as
                    // empty for the keep-or-fill check.
                    String value = node.getText().trim();
                    if (forceUpdate || value.length() <= 0)
                        XmlDocumentUtil.setXMLElementTextContent(node, xhtmlField.getValue());
                }
            }
        }
    }

}
