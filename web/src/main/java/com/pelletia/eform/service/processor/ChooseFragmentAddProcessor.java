/*
 * Adds the attributes and elements of a chosen fragment to a parent node of a service form.
 * Attributes are set directly on the parent. Elements are cloned into the form's document and
 * placed by one of four location modes, and each placement is first checked with
 * ElementAbilityUtil, so a disallowed insertion is silently skipped.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ChooseFragment;
import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ElementAbilityUtil;
import com.pelletia.eform.service.util.ElementCloneUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 向表单的指定节点点带节点或者属性
 *
 */

public class ChooseFragmentAddProcessor {
    public ChooseFragmentAddProcessor() {
    }
    /**
     * These are the accepted values of the addLocation argument to process.
     */
    public static int INSERT_FIRST = 0;  //插在第一个孩子节点的前面
    public static int INSERT_AFTER_SAME_NAME = 1;  //插在同名孩子节点的最后一个的后面
    public static int INSERT_BEFORE = 2;    //插在将操作的孩子节点前面
    public static int INSERT_AFTER = 3; //插在将操作的孩子节点后面

    public static void process( ServiceForm serviceForm , FragmentToInsert fragmentToInsert , int addLocation) throws EFormException {
        XMLDocument xmlDocument = fragmentToInsert.getXmlDocument() ;

        xmlDocument.setSchema(serviceForm.getXsnContainer().getXMLSchema());

        XMLNode parentXmlElement = fragmentToInsert.getParent();
        XMLNode xmlToEditNode = fragmentToInsert.getXmlToEditNode();

        ChooseFragment chooseFragment = fragmentToInsert.getChooseFragment();
        List chooseFragmentList = chooseFragment.getChildren();
        // When the parent is not an element, nothing is added.
        if( parentXmlElement instanceof XMLElement ) {
           XMLElement parentElement = (XMLElement) parentXmlElement;

           for( int i = 0; i<chooseFragmentList.size(); i ++ ) {
              Object chooseFragmentChild = chooseFragmentList.get(i);
              // An attribute is added only if the parent may carry it; the new node is created
              // through the fragment document with the same namespace, name and value.
              if( chooseFragmentChild instanceof XMLAttr ) {
                 XMLAttr attr = (XMLAttr) chooseFragmentChild;
                 if( ElementAbilityUtil.canSetAttributeNode( parentElement, attr ) ) {
                    XMLAttr attrToInsert = (XMLAttr)xmlDocument.createAttributeNS(attr.getNamespaceURI(),attr.getNodeName() );
                    attrToInsert.setValue(attr.getValue());
                    parentElement.setAttributeNode( attrToInsert  );
                 }
              } else if( chooseFragmentChild instanceof XMLElement ) {
                 XMLElement fragChildElement = (XMLElement) chooseFragmentChild;
                 // Elements are cloned into the service form's document before insertion, so the
                 // fragment's own nodes are not moved.
                 XMLElement elementToInsert = ElementCloneUtil.clone(serviceForm.getXMLDocument(), fragChildElement);
                 // The location mode matters only when the parent already has children; an empty
                 // parent just gets the element appended if allowed.
                 if( ElementAbilityUtil.childNodeCount( parentElement) > 0 ) {
                    insertChildElement(serviceForm,parentElement, elementToInsert, addLocation,xmlToEditNode);
                 } else {
                    if( ElementAbilityUtil.canAppendChild(parentElement,elementToInsert) ) {
                       parentElement.appendChild(elementToInsert);
                    }
                 }
              }
           }
       }
    }

    /**
     * An addLocation other than the four constants inserts nothing.
     */
    private static void insertChildElement(ServiceForm serviceForm , XMLElement parentElement , XMLElement elementToInsert , int addLocation, XMLNode xmlToEditNode ) throws EFormException {
       if( addLocation == INSERT_FIRST ) {
           insertFirst( serviceForm ,parentElement,elementToInsert);
       } else if ( addLocation == INSERT_AFTER_SAME_NAME ) {
           insertAfterSameNamed( serviceForm ,parentElement , elementToInsert);
       } else if( addLocation == INSERT_BEFORE ) {
           insertBefore( serviceForm , parentElement , elementToInsert, xmlToEditNode);
       } else if( addLocation == INSERT_AFTER ) {
           insertAfter( serviceForm , parentElement , elementToInsert, xmlToEditNode);
       }
    }

    /**
     * The element goes before the first element child where insertion is allowed, and text and
     * other non-element children are skipped. With children [a, b], where insertion before a is
     * refused but allowed before b, it lands between a and b; if no position is allowed, it is
     * appended if possible.
     */
    private static void insertFirst(ServiceForm serviceForm , XMLElement parentElement , XMLElement elementToInsert ) throws EFormException{
       NodeList list = parentElement.getChildNodes();
       for( int i = 0; i<list.getLength(); i ++ ) {
         XMLNode nodeItem = (XMLNode) list.item(i);
         if( nodeItem instanceof XMLElement ) {
            XMLElement elementItem = (XMLElement) nodeItem;
            if( ElementAbilityUtil.canInsertBefore(parentElement,elementToInsert,elementItem) ) {
                parentElement.insertBefore( elementToInsert , elementItem );
                return;
            }
         }
       }

       if( ElementAbilityUtil.canAppendChild(parentElement,elementToInsert) ) {
          parentElement.appendChild(elementToInsert);
       }
    }
    private static void insertAfterSameNamed(ServiceForm serviceForm , XMLElement parentElement , XMLElement elementToInsert ) throws EFormException{
      String matcher;
      NodeList nodeList;
      String nodeName = elementToInsert.getNodeName();
      matcher = nodeName;
      // The element's own node name is used as a relative XPath from the parent, with the new
      // element as namespace resolver; the last match is the anchor, and when there is no match it
      // falls back to insertFirst.
      nodeList = XmlDocumentUtil.selectNodes(parentElement, matcher, 0,elementToInsert);
      if( nodeList.getLength() > 0 ) {
          XMLNode lastElement = (XMLNode) nodeList.item(nodeList.getLength()-1);
          insertElement(serviceForm,parentElement,lastElement,elementToInsert);
      } else {
          insertFirst( serviceForm , parentElement , elementToInsert);
      }
    }
    private static void insertBefore(ServiceForm serviceForm , XMLElement parentElement , XMLElement elementToInsert, XMLNode xmlToEditNode ) throws EFormException{
       NodeList nodeList = parentElement.getChildNodes();
       for( int i = 0 ; i<nodeList.getLength();i ++ ) {
          XMLNode  nodeToInsertBefore = (XMLNode) nodeList.item(i);

          // The child is matched to xmlToEditNode with equals; if the match is not an element the
          // loop keeps going, and if nothing matches nothing is inserted.
          if( nodeToInsertBefore.equals(xmlToEditNode) ) {
            if( nodeToInsertBefore instanceof XMLElement ) {
               XMLElement xmlElement = (XMLElement) nodeToInsertBefore;
               if( ElementAbilityUtil.canInsertBefore(parentElement,elementToInsert,xmlElement) ) {
                  parentElement.insertBefore(elementToInsert,xmlElement);
               }
               break;
            }
          }
       }
    }
    /**
     * The element is placed after the child equal to xmlToEditNode, whatever its node type, and
     * nothing is inserted when no child matches.
     */
    private static void insertAfter(ServiceForm serviceForm , XMLElement parentElement , XMLElement elementToInsert, XMLNode xmlToEditNode ) throws EFormException{
       NodeList nodeList = parentElement.getChildNodes();
       for( int i = 0 ; i<nodeList.getLength();i ++ ) {
          XMLNode  elementToInsertAfter = (XMLNode) nodeList.item(i);

          if( elementToInsertAfter.equals(xmlToEditNode) ) {
             insertElement(serviceForm,parentElement,elementToInsertAfter,elementToInsert);
             break;
          }
       }
    }

    /**
     * The new element goes after the node passed as elementToInsertBefore. It is inserted before
     * that node's next element sibling from ElementAbilityUtil.nextSibling, or appended when there
     * is none; a refused check leaves the document unchanged.
     */
    private static void insertElement( ServiceForm serviceForm , XMLElement parentElement , XMLNode elementToInsertBefore ,  XMLElement elementToInsert) throws EFormException {
       XMLElement nextXmlElement = ElementAbilityUtil.nextSibling(elementToInsertBefore);
       if( nextXmlElement != null ) {
            if( nextXmlElement instanceof XMLElement ) {
              XMLElement item = nextXmlElement;
              if( ElementAbilityUtil.canInsertBefore(parentElement,elementToInsert,item) ) {
                 parentElement.insertBefore(elementToInsert,item);
              }
            }
       } else { //父节点的最后一个孩子节点
          if( ElementAbilityUtil.canAppendChild(parentElement,elementToInsert) ) {
             parentElement.appendChild(elementToInsert);
          }
            }
    }
}
