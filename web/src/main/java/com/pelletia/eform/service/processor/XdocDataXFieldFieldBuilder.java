/*
 * Builds a compact list of maximum lengths for xField data nodes and stores it on the form through
 * setXdocDataMaxLengthList; no document is changed here. It walks the container's xmlToEdit
 * definitions, selects the matching nodes in the form's XML data document with the form's
 * namespace resolver, and records each node's EForm id together with that definition's limit.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * xField 最大长度处理器
 * 
 * 本类负责生成在EFormService生成的XHTML文档中生成用于InfoPath控制xField长度的数据
 * 
 */
public class XdocDataXFieldFieldBuilder
{
    /**
     * 对来源于xml的xFeild域进行长度限制处理
     * 
     * @param serviceForm
     *            表单对象实例
     * @throws EFormException
     */
    public static void build(ServiceForm serviceForm) throws EFormException
    {
        XMLElement rootElement = (XMLElement) serviceForm.getXMLDocument().getDocumentElement();

        StringBuffer content = new StringBuffer();

        List xmlToEdits = serviceForm.getXsnContainer().getXmlToEdits();
        for (int i = 0; i < xmlToEdits.size(); i++)
        {
            XmlToEdit xmlToEdit = (XmlToEdit) xmlToEdits.get(i);
            // Only entries whose component is exactly xField and whose max length is positive
            // contribute. A limit of 0 or less adds nothing.
            if (xmlToEdit.getComponent().equals("xField"))
            {
                if (xmlToEdit.getMaxLength() > 0)
                {
                    NodeList dataNodes = XmlDocumentUtil.selectNodes(rootElement, xmlToEdit.getItem(), 0, serviceForm
                            .getXMLNSResolver());
                    for (int j = 0; j < dataNodes.getLength(); j++)
                    {
                        XMLNode node = (XMLNode) dataNodes.item(j);
                        String id = XmlDocumentUtil.getEFormId(node);
                        // Each node adds id,length; for example, nodes a and b with limit 20 build
                        // a,20;b,20; before trimming.
                        content.append(id);
                        content.append(",");
                        content.append(new StringBuffer().append(xmlToEdit.getMaxLength()).toString());
                        content.append(";");
                    }                   
                }                
            }
        }
        
        // Drops the trailing semicolon, giving a,20;b,20. When nothing matched, the stored result
        // is an empty string.
        if (content.length() > 0) content.deleteCharAt(content.length()-1);
                
        serviceForm.setXdocDataMaxLengthList(content.toString());
    
    }
}
