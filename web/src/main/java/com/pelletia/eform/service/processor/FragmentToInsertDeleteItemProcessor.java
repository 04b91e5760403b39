/*
 * Removes one item from a repeating container in the instance XML. process first has
 * XmlToEditNodeProcessor locate the target node, and uses the item count it returns. Deletion
 * happens only when more than one item exists, so the last remaining item is never deleted.
 * removeXmlToEditNode then detaches the target element from its parent when ElementAbilityUtil
 * permits it.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.processor.xhtml.XmlToEditNodeProcessor;
import com.pelletia.eform.service.util.ElementAbilityUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/**
 * 删除待插入的xml片段对应的unchooseFragment(ItemContainer)（如repeating控件删除item)
 * 
 * 
 */
public class FragmentToInsertDeleteItemProcessor {

    public static void process(ServiceForm serviceForm,
            FragmentToInsert fragmentToInsert) throws EFormException {

        // 找到要编辑的点
        int nodeCount = XmlToEditNodeProcessor.process(fragmentToInsert);

        // 如果容器内的项目大于1，则删除时从容器内抹掉相应项目（从容器Container中抹掉）
        // 如果只剩1项目的情况，则不执行删除
        if (nodeCount <= 1) {
            return;
        }

        // 在xml中删除unchooseFragment
        // 即，处理xmlToEditNode：找到其父节点，删除其父节点的xmlToEditNode子节点
        removeXmlToEditNode(serviceForm, fragmentToInsert);

    }
    
    private static void removeXmlToEditNode(ServiceForm serviceForm,
            FragmentToInsert fragmentToInsert) throws EFormException {
   	
        XMLDocument xmldocument = fragmentToInsert.getXmlDocument();
        // The schema is attached before canRemoveChild is consulted.
        xmldocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

        XMLNode xmlToEditNode = fragmentToInsert.getXmlToEditNode();

        XMLNode xmlToEditParentNode = (XMLNode) xmlToEditNode.getParentNode();

        // An attribute target has a null parent node, so it fails this test and nothing is
        // removed.
        if (xmlToEditParentNode instanceof XMLElement) {

            XMLElement xmlToEditParentElement = (XMLElement) xmlToEditParentNode;

            if (xmlToEditNode instanceof XMLElement) {
                XMLElement xmlToEditElement = (XMLElement) xmlToEditNode;
                if (ElementAbilityUtil.canRemoveChild(xmlToEditParentElement,
                        xmlToEditElement)) {
                    // When the check refuses, the item stays and no exception is raised.
                    xmlToEditParentElement.removeChild(xmlToEditElement);
                }
            }
        }

    }

}
