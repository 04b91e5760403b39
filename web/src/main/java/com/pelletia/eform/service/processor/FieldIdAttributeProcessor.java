package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FieldAttribute;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XdocDataUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNodeList;

/**
 * 收集EForm UI中带id的控件的属性（id、style、readonly、value），放入serviceForm
 * 
 */
public class FieldIdAttributeProcessor {

    static public void process(ServiceForm serviceForm) throws EFormException {

        // Entries are added in the order the XPath result lists the elements.
        LinkedList fieldIdAttributes = new LinkedList();

        // 获取xhtml form根元素
        XMLElement xmlRootElement = (XMLElement) serviceForm
                .getXhtmlDocument().getDocumentElement();

        // 检索所有元素节点，再筛选存在ID属性的控件节点
        XMLNodeList nodeList = (XMLNodeList) XmlDocumentUtil.selectNodes(
                xmlRootElement, "//*", 0, serviceForm.getXhtmlNSResolver());

        for (int i = 0; i < nodeList.getLength(); i++) {
            XMLElement fieldElement = (XMLElement) nodeList.item(i);
            String id = fieldElement.getAttribute("id");

            // Elements without an id give "" and are skipped before any rule is tested.
            if (id.length() > 0) {
                FieldAttribute fieldIdAttribute = null;

                // 按控件类型分别处理
                // 1.xctname = "ExpressionBox"
                String xctname = fieldElement.getAttribute("xctname");
                // The rules are separate ifs, not else-ifs. For example, an input with
                // condition_format="yes" is processed twice and the second record overwrites the
                // first, so each element still adds at most one entry.
                if (xctname.equals("ExpressionBox")) {
                    fieldIdAttribute = processFieldAttributes(serviceForm,
                            fieldElement, id);
                }

                // 2. condition_format = "yes";
                String conditionFormat = fieldElement
                        .getAttribute("condition_format");
                if (conditionFormat.equals("yes")) {
                    fieldIdAttribute = processFieldAttributes(serviceForm,
                            fieldElement, id);
                }

                // 3.HTML控件：input,select,textarea,
                String nodeName = fieldElement.getNodeName().toLowerCase();
                if (nodeName.equals("input")) {
                    fieldIdAttribute = processFieldAttributes(serviceForm,
                            fieldElement, id);
                }
                if (nodeName.equals("select")) {
                    fieldIdAttribute = processFieldAttributes(serviceForm,
                            fieldElement, id);
                }
                if (nodeName.equals("textarea")) {
                    fieldIdAttribute = processFieldAttributes(serviceForm,
                            fieldElement, id);
                }
                // button不处理

                // 处理后的ＩＤ属性加入到list中
                if (fieldIdAttribute != null) {
                    // Stays null for an element with an id that matched no rule, such as a button
                    // or a plain div, so that element is left out of the list.
                    fieldIdAttributes.add(fieldIdAttribute);
                }
            }
        }

        // 将list放入serviceForm内
        serviceForm.setFieldAttributes(fieldIdAttributes);
    }

    /*
     * 分离出属性处理
     */
    static private FieldAttribute processFieldAttributes(
            ServiceForm serviceForm, XMLElement fieldElement, String id) {

        FieldAttribute fieldAttribute = new FieldAttribute();

        // 1.设置id
        fieldAttribute.setId(id);
        
        // 2.设置style，只需原样带回
        fieldAttribute.setStyle(fieldElement.getAttribute("style"));
        
        // 3.设置readonly
        String readonly = fieldElement.getAttribute("readonly");
        // Both null and "" become "0". Any present value, such as "readonly", is passed through
        // unchanged.
        if (readonly == null || readonly.length() <= 0) {
            readonly = "0";
        }
        fieldAttribute.setReadonly(readonly);

        // 4.设置value属性，
        //     区分处理字段设置值（包含空也赋值）,其他字段value设为null
        if (XdocDataUtil
                .processAttributeCalculatedFieldId(serviceForm, id)) {
            String nodeName = fieldElement.getNodeName().toLowerCase();
            if (nodeName.equals("input")) {
                fieldAttribute.setValue(fieldElement.getAttribute("value"));
            } else if (nodeName.equals("select")) {
                fieldAttribute.setValue(fieldElement.getAttribute("value"));
            } else if (nodeName.equals("textarea")) {
                // A textarea holds its value as text content, not as a value attribute.
                fieldAttribute.setValue(fieldElement.getTextContent());
            } else {
                // Reached for ExpressionBox or condition_format elements that are not form
                // controls, such as a span; these report an empty value.
                fieldAttribute.setValue("");
            }
        } else {
            fieldAttribute.setValue(null);
        }

        // 返回新建控件属性
        return fieldAttribute;
    }

}
