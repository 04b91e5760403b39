/*
 * Adds a blank copy of the target item to a repeating section. process lets XmlToEditNodeProcessor
 * locate the target node. doProcess then shallow-clones that node, empties the clone's text and
 * places it right after the original: before the next element sibling, or at the end of the
 * parent. Only element targets with element parents are handled. The insertion is skipped silently
 * when ElementAbilityUtil refuses it.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.xhtml.XmlToEditNodeProcessor;
import com.pelletia.eform.service.util.ElementAbilityUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/**
 * xmlToEditNode.parent.appendChild(xmlToEditNode.clone());
 * 
 *
 */
public class FragmentToInsertNewItemProcessor {

    static public void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert)
            throws EFormException {

        // 找到要编辑的点
        XmlToEditNodeProcessor.process(fragmentToInsert);
        doProcess(serviceForm, fragmentToInsert);
    }

    static private void doProcess(ServiceForm serviceForm,
            FragmentToInsert fragmentToInsert) throws EFormException {

        XMLDocument xmldocument = fragmentToInsert.getXmlDocument();
        xmldocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

        // 待编辑片段
        XMLNode xmlToEditNode = fragmentToInsert.getXmlToEditNode();

        // 待编辑片段父点
        XMLNode xmlToEditParentNode = (XMLNode) xmlToEditNode.getParentNode();

        // 片段自身浅clone
        XMLNode nodeCopy = (XMLNode) xmlToEditNode.cloneNode(false);

        // 自身下一兄弟元素
        XMLElement xmlToEditNextSiblingNode = ElementAbilityUtil
                .nextSibling(xmlToEditNode);

        // 根据原始环境区分处理
        if (xmlToEditNode instanceof XMLElement
                && nodeCopy instanceof XMLElement
                && xmlToEditParentNode instanceof XMLElement) {
            
            XMLElement xmlToEditParentElement = (XMLElement) xmlToEditParentNode;
            XMLElement nodeCopyElement = (XMLElement) nodeCopy;
            
            // 清掉复制项内容
            XmlDocumentUtil.setXMLElementTextContent(nodeCopyElement,"");
            
            XMLElement xmlToEditElement = (XMLElement)xmlToEditNode;

            if (xmlToEditNextSiblingNode != null) {
                // When a check fails, nothing is inserted and no exception is thrown.
                if (ElementAbilityUtil.canInsertBefore(xmlToEditParentElement,
                        nodeCopyElement, xmlToEditNextSiblingNode)) {
                    xmlToEditParentElement.insertBefore(nodeCopyElement,
                            xmlToEditNextSiblingNode);
                }
            } else {
                if (ElementAbilityUtil.canAppendChild(xmlToEditParentElement,
                        nodeCopyElement)) {
                    xmlToEditParentElement.appendChild(nodeCopyElement);
                }
            }
        }

    }

}
