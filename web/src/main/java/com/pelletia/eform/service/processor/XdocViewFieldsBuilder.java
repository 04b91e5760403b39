package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNodeList;

/**
 * 本类用于生成表单Form对象中的
 * 视图字段列表（ServiceForm.XdocViewFields），包括数据文档中叶节点的文本和元素属性值
 */

public class XdocViewFieldsBuilder
{
    public static void build(ServiceForm serviceForm) throws EFormException
    {

        List xdocViewFields = new LinkedList();

        XMLElement rootElement = (XMLElement) serviceForm.getXMLDocument().getDocumentElement();
        XMLNodeList nodeList = (XMLNodeList) XmlDocumentUtil.selectNodes(rootElement, "//*", 0, serviceForm
                .getXMLNSResolver());
        for (int i = 0; i < nodeList.getLength(); i++)
        {
            XMLElement node = (XMLElement) nodeList.item(i);
            String eformIdAttrValue = node.getAttribute("EFormId");
            // Only leaf elements contribute text, so the text of elements that contain child
            // elements is not recorded as a value.
            boolean isLeaf = XmlDocumentUtil.isLeafNode(node);
            if (isLeaf)
            {
                String nodeText = node.getTextContent();
                XhtmlField xhtmlField = new XhtmlField(eformIdAttrValue, nodeText);
                xdocViewFields.add(xhtmlField);
            }

            for (int j = 0; j < node.getAttributes().getLength(); j++)
            {
                XMLAttr attr = (XMLAttr) node.getAttributes().item(j);
                // Namespace declarations (attributes in the xmlns namespace) are skipped, and so
                // are the EFormId key itself and xsi:nil.
                if (attr.getNamespaceURI() != null
                        && attr.getNamespaceURI().equals("http://www.w3.org/2000/xmlns/"))
                {
                    continue;
                }
                else if (!attr.getName().equals("EFormId") && !attr.getName().equals("xsi:nil"))
                {
                    // Attribute ids append @ and the attribute's name to the element id, so
                    // EFormId 12 with attribute status gives 12@status. For a leaf, this entry
                    // follows its text entry.
                    String id = new StringBuffer(String.valueOf(eformIdAttrValue)).append("@").append(attr.getName())
                            .toString();
                    String value = attr.getValue();
                    XhtmlField xhtmlField = new XhtmlField(id, value);
                    xdocViewFields.add(xhtmlField);
                }
            }
        }

        serviceForm.setXdocViewFields(xdocViewFields);
    }
}
