/*
 * Checks the values in a form's XML document against the simple types declared in the form's XML
 * schema. The single-node validate returns a three-way code for one element's text or one named
 * attribute. The document-wide validate walks every element, looks up its schema declaration, and
 * collects the eform ids of element contents and attributes whose values fail their type. Both of
 * its checks, validateXSDSimpleType and validateXSDAttribute, end in validateXSDSimpleTypeValue.
 * permitEmpty takes the first element with a given name and decides from its nillable flag and
 * referenced type name whether it may be empty. The document-wide methods attach the form's schema
 * to the document before selecting nodes.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import java.util.List;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDAttribute;
import oracle.xml.parser.schema.XSDComplexType;
import oracle.xml.parser.schema.XSDElement;
import oracle.xml.parser.schema.XSDNode;
import oracle.xml.parser.schema.XSDSimpleType;
import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * 校验xml文档节点内容.
 */
public class XhtmlElementValidator {
    
    /**
     * 校验xhtml元素内容对应的简单类型.
     * 
     * @param xmlSchema 校验对应的schema
     * @param xmlElement 要校验的xhtml节点元素
     * @param attributeId 节点对应的属性id
     * @return -1=无类型 0=校验不通过 1=校验通过
     * @throws EFormException 
     */
    public static int validate(XMLSchema xmlSchema, XMLElement xmlElement, String attributeId)
            throws EFormException {
        // Stays -1 ("no type") on every path that finds no declaration, no matching attribute or a
        // non-simple type.
        int ret = -1;
        XSDNode type = null;
        String value = null;
        
        //获取schema定义
        XSDElement xsdElement = xmlSchema.getElement(xmlElement.getNamespaceURI(), xmlElement.getLocalName());
        // An element with no global declaration in the schema cannot be typed, so -1 is returned
        // at once.
        if (xsdElement == null) {
            // 没有对应定义
            return ret;
        }
        
        // A non-empty attributeId selects attribute mode; an empty one checks the element's own
        // text.
        if (!attributeId.equals("")) {
            // 属性类型
            NamedNodeMap namedNodeMap = xmlElement.getAttributes();
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                XMLAttr xmlAttr = (XMLAttr) namedNodeMap.item(i);
                // The attribute is matched by qualified name (prefix included), but its
                // declaration is looked up by namespace URI and local name.
                if (xmlAttr.getName().equals(attributeId)) {
                    XSDAttribute xsdAttr = xsdElement.getAttributeDeclaration(xmlAttr.getNamespaceURI(), xmlAttr.getLocalName());
                    if (xsdAttr == null) {
                        // 没有对应定义
                        return ret;
                    }
                    // The loop stops at the first match; if no attribute matches, type stays null
                    // and the result is -1.
                    type = xsdAttr.getType();
                    value = xmlAttr.getNodeValue();
                    break;
                }
            }
        } else {
            // 内容类型
            type = xsdElement.getType();
            value = xmlElement.getText();
        }
        
       // A null type covers both a missing type declaration and an attribute that was not found.
       if (type == null) {
           // 没有对应定义
           ret  = -1;
       } else if (type instanceof XSDSimpleType) {
           XSDSimpleType xsdSimpleType = (XSDSimpleType) type;
           // validateValue reports an invalid value by throwing, so any exception maps to 0.
           // Unlike the document-wide path, an empty value gets no nillable exemption here.
           try {
               xsdSimpleType.validateValue(value);
               // 合法值
               ret  = 1;
           } catch (Exception e) {
               // 非法值
               ret  = 0;
           }
       } else {
           // 复杂类型
           ret = -1;
       }
        
       return ret;
    }
    
    /**
     * 验证xml中所有的元素和属性值是否符合它们的数据类型(schema simple type验证).
     * 
     * @param serviceForm 要验证的文档
     * @param invalidXMLNodes 验证失败的XMLNode列表
     * @throws EFormException
     */
    public static void validate(ServiceForm serviceForm, List invalidXMLNodes) throws EFormException {
        XMLDocument xmlDocument = serviceForm.getXMLDocument();
        XMLElement xmlRoot = (XMLElement) xmlDocument.getDocumentElement();
        
        XMLSchema xmlSchema = serviceForm.getXsnContainer().getXMLSchema();
        // The schema is set on the document before the XPath selection.
        xmlDocument.setSchema(xmlSchema);
        
        NodeList nodeList = XmlDocumentUtil.selectNodes(xmlRoot, "//*", 0, serviceForm.getXMLNSResolver());
        for (int i = 0; i < nodeList.getLength(); i++) {
            XMLNode xmlnode = (XMLNode) nodeList.item(i);
            
            if (xmlnode instanceof XMLElement) {
                XMLElement xmlElement = (XMLElement) xmlnode;
                XSDElement xsdElement = xmlSchema.getElement(xmlElement.getNamespaceURI(), xmlElement.getLocalName());
                // Undeclared elements are skipped entirely, attributes included.
                if (xsdElement == null) {
                    // 没有对应定义
                    continue;
                }
                
                // The element content is checked before its attributes, so ids are appended in
                // document order, each element's id before its attributes' ids.
                validateXSDSimpleType(xsdElement, xmlElement, invalidXMLNodes);
                
                // 验证属性值
                NamedNodeMap namedNodeMap = xmlElement.getAttributes();
                for (int j = 0; j < namedNodeMap.getLength(); j++) {
                    XMLAttr xmlAttr = (XMLAttr) namedNodeMap.item(j);
                    // xml:lang is excluded by its qualified name before any declaration lookup.
                    if (!xmlAttr.getName().equals("xml:lang")) {
                        XSDAttribute xsdAttr = xsdElement.getAttributeDeclaration(xmlAttr.getNamespaceURI(), xmlAttr.getLocalName());
                        if (xsdAttr == null) {
                            // 没有对应定义
                            continue;
                        }
                        
                        validateXSDAttribute(xsdAttr, xmlAttr, invalidXMLNodes);
                    }
                    
                }
                
            }
        }
    }
    
    /**
     * Finds the simple type to check: either the declared type itself or the simple type of a
     * complex type with simple content. Complex types with element content are not checked. The
     * element's nillable flag is passed on so empty nillable content can be skipped.
     */
    private static void validateXSDSimpleType(XSDElement xsdEl, XMLElement xmlEl, List invalidXMLElements)
            throws EFormException {
        
        XSDNode node = xsdEl.getType();
        if (node == null) {
            // 没有对应定义
            return;
        }
        
        XSDSimpleType xsdSimpleType = null;
        if (node instanceof XSDSimpleType) {
            xsdSimpleType = (XSDSimpleType) node;
        } else if (node instanceof XSDComplexType) {
            XSDComplexType xsdComplexType = (XSDComplexType) node;
            if (xsdComplexType.isSimpleContent()) {
                xsdSimpleType = xsdComplexType.getSimpleType();
            }
        }
        
        if (xsdSimpleType != null) {
            validateXSDSimpleTypeValue(xsdSimpleType, xmlEl, invalidXMLElements, xsdEl.isNillable());
        }

    }
    
    /**
     * Only attributes with a simple type are checked. Nillable is always false, so an empty
     * attribute value is still validated against its type.
     */
    private static void validateXSDAttribute(XSDAttribute xsdAttr, XMLAttr xmlAttr, List invalidXMLAttributes)
            throws EFormException {
        XSDNode node = xsdAttr.getType();
        if (node != null && node instanceof XSDSimpleType) {
            XSDSimpleType xsdSimpleType = (XSDSimpleType) xsdAttr.getType();
            validateXSDSimpleTypeValue(xsdSimpleType, xmlAttr, invalidXMLAttributes, false);
        }
    }
    
    private static void validateXSDSimpleTypeValue(XSDSimpleType xsdSimpleType, XMLNode xmlNode, 
            List invalidXMLNodes, boolean isNillable) throws EFormException {
        // The id is resolved before the value is checked. A node without an EFormId therefore
        // makes the whole validation throw EFormException, even when its value is valid.
        String id = XmlDocumentUtil.getEFormId(xmlNode);

        String value = null;
        if (xmlNode instanceof XMLElement) {
            value = ((XMLElement) xmlNode).getText();
        } else {
            value = ((XMLAttr) xmlNode).getNodeValue();
        }
        
        
        // 空并且支持null时，不做校验
        if (value.length() <= 0 && isNillable) {
            // An empty value on a nillable element is accepted without checking; for example,
            // empty text in a nillable integer element is not reported.
            return;
        }
        
        try {
            xsdSimpleType.validateValue(value);
        } catch (Exception e) {
            // The node's eform id string is collected, not the node itself. For example, a bad
            // attribute "amount" on an element with EFormId "f1" adds "f1@amount".
            invalidXMLNodes.add(id);
        }
    }
    
    /**
     * 判断元素是否可为空.
     * 
     * @param serviceForm 要验证的文档
     * @param elementId 元素名
     * @throws EFormException
     */
     public static boolean permitEmpty(ServiceForm serviceForm, String elementId)
     										throws EFormException {   
    	 
     	XMLDocument xmlDocument = serviceForm.getXMLDocument();
        XMLElement xmlRoot = (XMLElement) xmlDocument.getDocumentElement();
        
        XMLSchema xmlSchema = serviceForm.getXsnContainer().getXMLSchema();
        xmlDocument.setSchema(xmlSchema);                     
        
        // elementId is placed directly into the XPath "//"+elementId, and only the first match is
        // examined. No match returns false.
        NodeList nodeList = XmlDocumentUtil.selectNodes(xmlRoot, "//" + elementId, 0, serviceForm.getXMLNSResolver());  
        
        XMLNode xmlnode = (XMLNode) nodeList.item(0); 
        if (xmlnode == null) {
            // 没有对应节点
            return false;
        }
            
        XMLElement xmlElement = (XMLElement) xmlnode;

        String uri = xmlElement.getNamespaceURI();
        String localName = xmlElement.getLocalName();
        
        // A node without a local name (one created without namespace support) is treated as
        // allowed to be empty.
        if(localName == null)
        	return true;        
            
        XSDElement xsdElement = xmlSchema.getElement(uri, localName);
        
        // An element with no global declaration is reported as not allowed to be empty.
        if (xsdElement == null) {
            // 没有对应定义
            return false;
        }
        
        String localnameElement = xsdElement.getRefLocalname();
        
        // Nillable always permits empty. Otherwise the result is true only when the referenced
        // type name contains "string" (case-sensitive) and is not exactly "requiredString". For
        // example, "string" gives true, while "int" or a null name gives false.
        if (xsdElement.isNillable())
        	return true;
        else
        	if(localnameElement != null && localnameElement.indexOf("string") >= 0)
        		if(localnameElement.equals("requiredString"))
        			return false;
        		else
        			return true;
        	else
        		return false;        	
    }

}
