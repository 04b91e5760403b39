/*
 * Replaces the node marked for editing in the instance XML with the contents of the chosen
 * fragment. The schema is attached to the document first. The target node, which is an element or
 * an attribute, is then removed from its parent if ElementAbilityUtil allows it. Each child of the
 * ChooseFragment is copied into that parent: attributes are recreated on the parent element, and
 * elements are cloned through ElementCloneUtil and placed where the removed node stood. Nothing
 * happens when the parent is not an element.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ChooseFragment;
import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ElementAbilityUtil;
import com.pelletia.eform.service.util.ElementCloneUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/**
 * choose片段的结构和内容复制（增加）到Xml文档中
 * 
 * 
 */
public class FragmentToInsertAddProcessor {

	static public void process(ServiceForm serviceForm, FragmentToInsert fragmentToInsert) throws EFormException {
		
		// 待编辑的xml片段所在的xml文档
        XMLDocument xmldocument = fragmentToInsert.getXmlDocument();
        xmldocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

        XMLNode xmlToEditNode = fragmentToInsert.getXmlToEditNode();

        // A DOM attribute has no parent node, so its owner element is used instead.
        XMLNode xmlToEditParentNode = (XMLNode)(xmlToEditNode instanceof XMLAttr ? ((XMLAttr)xmlToEditNode).getOwnerElement() : xmlToEditNode.getParentNode());

        // The next sibling is captured before removal so the copies can go back into the same
        // position. For an attribute this is null, so element copies are appended at the end. If
        // removal is refused, the copies land right after the original.
        XMLNode xmlToEditNextSiblingNode = (XMLNode)xmlToEditNode.getNextSibling();

        //remove XmlToEdit node
        if(xmlToEditParentNode instanceof XMLElement){
        	
        	XMLElement xmlToEditParentElement = (XMLElement)xmlToEditParentNode;
        	
            if(xmlToEditNode instanceof XMLAttr){
            	XMLAttr xmlAttr = (XMLAttr)xmlToEditNode;
                if(ElementAbilityUtil.canRemoveAttributeNode(xmlToEditParentElement,xmlAttr)){
                	xmlToEditParentElement.removeAttributeNode(xmlAttr);
                }
            }else if(xmlToEditNode instanceof XMLElement){
            	XMLElement xmlToEditElement = (XMLElement)xmlToEditNode;
                if(ElementAbilityUtil.canRemoveChild(xmlToEditParentElement, xmlToEditElement)){
                    xmlToEditParentElement.removeChild(xmlToEditElement);
                }
            }

            // copy choose fragment node
            ChooseFragment chooseFragment = fragmentToInsert.getChooseFragment();
            
            List list = chooseFragment.getChildren();

            for (int i = 0; i < list.size(); i++){
                Object fragmentChild = list.get(i);
                if(fragmentChild instanceof XMLAttr){
                	
                	// A new attribute is created in this document rather than moving the
                	// fragment's node. setAttributeNode replaces any existing attribute with the
                	// same name.
                	XMLAttr copyAttr = (XMLAttr)xmldocument.createAttributeNS(
                			((XMLAttr)fragmentChild).getNamespaceURI(), ((XMLAttr)fragmentChild).getNodeName());
                	copyAttr.setValue(((XMLAttr)fragmentChild).getValue());
                	
                	xmlToEditParentElement.setAttributeNode(copyAttr);
                }else if(fragmentChild instanceof XMLElement){
                    XMLElement copyElement = ElementCloneUtil.clone(
                    		serviceForm.getXMLDocument(),(XMLElement)fragmentChild);
                   
                    // Every element copy goes before the same sibling, so fragment children A then
                    // B end up as A, B, sibling, keeping their list order.
                    if(xmlToEditNextSiblingNode != null){
                        xmlToEditParentElement.insertBefore(copyElement, xmlToEditNextSiblingNode);
                    }else{
                        xmlToEditParentElement.appendChild(copyElement);
                    }
                }
            }
        }
	}

}
