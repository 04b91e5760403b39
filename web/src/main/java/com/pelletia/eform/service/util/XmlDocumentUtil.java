/*
 * DOM helpers for the form documents. They map nodes to eform ids: an element's EFormId attribute,
 * or "elementId@attributeName" for an attribute. They also parse documents from bytes or a file,
 * run XPath selections, pretty-print nodes, and read or write element and attribute text. Parsing
 * goes through newDocumentParser, whose entity resolver turns every external entity into empty
 * input. Each failure site wraps its cause in EFormException with its own DU code.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.NSResolver;
import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XMLPrintDriver;
import oracle.xml.parser.v2.XMLText;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 
 * xml文档DOM Document操作工具类.
 */
public class XmlDocumentUtil {

    /**
     * 获取xml节点对应的eform id,对属性取以'@'分隔的[elementId]@[attributeName]字符串.
     * 
     * @param xmlNode
     *            要取id的节点
     * @return id
     * @throws EFormException
     */
    public static String getEFormId(XMLNode xmlNode) throws EFormException {
        String id = null;
        // For an attribute, the owner element's EFormId is joined to the attribute's qualified
        // name; for example, owner "f3" and attribute "ns:code" give "f3@ns:code".
        if (xmlNode instanceof XMLAttr) {
            XMLAttr xmlAttr = (XMLAttr) xmlNode;
            XMLElement ownerEl = (XMLElement) xmlAttr.getOwnerElement();
            String ownerElId = ownerEl.getAttribute("EFormId");
            
            // DOM getAttribute returns an empty string for a missing attribute, so this one length
            // check covers both absent and empty ids.
            if (ownerElId.length() <= 0) {                
                throw new EFormException("no eform id", "DU01");
            }
            id = ownerElId + "@" + xmlAttr.getName();
        } else if (xmlNode instanceof XMLElement) {
            // element
            XMLElement el = (XMLElement) xmlNode;
            id = el.getAttribute("EFormId");
            if (id.length() <= 0) {
                throw new EFormException("no eform id", "DU02");
            }
        } else {
            throw new EFormException("not support getNodeId from "
                    + xmlNode.getClass(), "DU03");
        }
        return id;
    }

    /**
     * 从字节流取DOM Document.
     * @param bytes 文档字节流
     * @return DOM Document
     * @throws EFormException 
     */
    public static XMLDocument pharseToXMLDocumentFromBytes(byte[] bytes) throws EFormException {
        // Parsing uses the resolver-equipped parser, so external entity references in the bytes
        // resolve to empty content.
        DOMParser p = newDocumentParser();
        XMLDocument doc = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        try {
            p.parse(bais);
        } catch (XMLParseException e) {                   
            throw new EFormException(e, "DU04");
        } catch (SAXException e) {                   
            throw new EFormException(e, "DU05");
        } catch (IOException e) {
            throw new EFormException(e, "DU06");
        }
        doc = p.getDocument();
        return doc;
    }
    
    /**
     * 从文件取DOM Document,传递文件的向对路径或绝对路径皆可.
     * @param xmlFileFullName 文件全路径
     * @return DOM Document
     * @throws EFormException
     */
    public static XMLDocument pharseToXMLDocumentFromString(String xmlFileFullName) throws EFormException{
        // The path is handed to FileInputStream as given, so a relative path resolves against the
        // process working directory.
        DOMParser p = newDocumentParser();
        XMLDocument doc = null;
        
        try {
            FileInputStream in = new FileInputStream(xmlFileFullName);
            try {
                p.parse(in);
            } finally {
                // The stream is closed whether or not the parse succeeds.
                in.close();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first to
            // keep its own DU07 code.
            throw new EFormException(e, "DU07");
        } catch (XMLParseException e) {                   
            throw new EFormException(e, "DU08");
        } catch (SAXException e) {                   
            throw new EFormException(e, "DU09");
        } catch (IOException e) {
            throw new EFormException(e, "DU10");
        }
        doc = p.getDocument();
        return doc;
    }
    
    /**
     * 创建不加载外部实体的DOMParser.
     * @return DOMParser
     */
    private static DOMParser newDocumentParser() {
        DOMParser p = new DOMParser();
        // Every entity request, whatever its public or system id, gets an empty reader. External
        // DTDs and entities therefore contribute nothing instead of being read.
        p.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        return p;
    }
    
    /**
     * 从节点中取xpath节点匹配.
     * @param node 取节点的起点
     * @param nodeName xpath
     * @param resolver 名字空间解析器
     * @return Node
     * @throws EFormException
     */
    public static Node selectSingleNode(XMLNode node, String nodeName,
            NSResolver resolver) throws EFormException {
        Node selectedNode = null;
        try {
            // Only an XPath evaluation error is wrapped (DU11); the selected node is passed back
            // unchanged.
            selectedNode = node.selectSingleNode(nodeName, resolver);
        } catch (XSLException e) {
            throw new EFormException(e, "DU11");
        }
        return selectedNode;
    }

    /**
     * 在节点中取xpath节点列表.
     * @param node 取节点的起点
     * @param nodeName xpath
     * @param minimum 返回节点的最小数量
     * @param resolver 名字空间解析器
     * @return 节点列表
     * @throws EFormException
     */
    public static NodeList selectNodes(XMLNode node, String nodeName, int minimum, NSResolver resolver)
            throws EFormException {

        NodeList selectedNode = null;
        try {
            // The resolver maps the namespace prefixes used in the XPath expression.
            selectedNode = node.selectNodes(nodeName, resolver);
        } catch (XSLException e) {                   
            throw new EFormException(e, "DU12");
        }

        if (selectedNode == null) {
            throw new EFormException("invalidate selectNodes " + nodeName, "DU31");
        }

        // A minimum of 0 or less disables the count check; for example, minimum 2 with one match
        // throws DU13.
        if (minimum > 0 && selectedNode.getLength() < minimum) {
            throw new EFormException("no enough node selected", "DU13");
        }
        return selectedNode;
    }

    /**
     * 取xpath节点.
     * @param node
     * @param nodeName
     * @param resolver
     * @return
     * @throws EFormException
     */
    public static Object selectSingleNodeReturnObject(XMLNode node,
                                                      String nodeName,
                                                     NSResolver resolver) throws EFormException {
        Node foundNode = null;

        try {
            // Any exception is wrapped as DU14. Unlike selectSingleNode, finding no node is also
            // an error (DU15).
            foundNode = node.selectSingleNode(nodeName, resolver);
        } catch(Exception e) {
            throw new EFormException(e, "DU14");
        }
        
        if (foundNode == null) {
            throw new EFormException("no one node selected", "DU15");
        }
        return foundNode;
    }

    /**
     * 把xmlNode转换为字符串.
     * @param xmlNode
     * @return
     * @throws EFormException
     */
    public static String toString(XMLNode xmlNode) throws EFormException {
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XMLPrintDriver pd = new XMLPrintDriver(bos);
        // Output is pretty-printed. A node that is neither a document nor an element prints
        // nothing, and the result is an empty string.
        pd.setFormatPrettyPrint(true);
        try {
            if (xmlNode instanceof XMLDocument) {
                XMLDocument doc = (XMLDocument) xmlNode;
                pd.printDocument(doc);
            } else if (xmlNode instanceof XMLElement) {
                XMLElement element = (XMLElement) xmlNode;
                pd.printElement(element);
            }
            return bos.toString("UTF-8");
        } catch (IOException e) {                   
            throw new EFormException(e, "DU16");
        }
        
    }
    
    /**
     * 判断该节点是否为文本.
     * @param element
     * @return
     * @throws EFormException
     */
    public static boolean isLeafNode(XMLElement element) throws EFormException {
        NodeList subChild = element.getChildNodes();
        // Only an element with exactly one child that is text counts. An empty element, or text
        // mixed with a comment or child element, is not a leaf.
        if (subChild.getLength() == 1 && (subChild.item(0) instanceof XMLText)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the value only when the attribute is missing or empty, since getAttribute returns ""
     * for a missing one; an existing non-empty value is kept.
     */
    public static void setEmptyElementAttribute( XMLElement xmlEl, String attributeName, String value) {
        String attrValue = xmlEl.getAttribute(attributeName);
        if (attrValue.length() <= 0) {
            xmlEl.setAttribute(attributeName, value);
        }
    }

    public static void removeAttributeEFormId(XMLDocument xmlDocument) throws EFormException {
        XMLElement xmlRoot = (XMLElement) xmlDocument.getDocumentElement();
        NodeList nodeList = XmlDocumentUtil.selectNodes(xmlRoot, "//*", 0, xmlDocument);
        for (int i = 0; i < nodeList.getLength(); i++) {
            XMLElement xmlEl = (XMLElement) nodeList.item(i);
            xmlEl.removeAttribute("EFormId");
        }
    }
    
    /**
     * 设置XMLElement的内容,先删掉原文本子节点，然后设置文本.
     * @param element 修改的元素
     * @param textContent 新设内容
     */
    public static void setXMLElementTextContent(XMLElement element, String textContent) {
        
        // 先删除原来的全部文本节点
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof XMLText) {
                XMLText text = (XMLText) children.item(i);
                element.removeChild(text);
            }
        }
        
        element.setTextContent(textContent);
    }
    
    /**
     * Elements go through setXMLElementTextContent, attributes get their value set directly, and
     * any other node type is left unchanged.
     */
    public static void setXMLNodeTextContent(XMLNode xmlNode, String value) {
        if (xmlNode instanceof XMLElement) {
            XMLElement xmlElement = (XMLElement) xmlNode;
            XmlDocumentUtil.setXMLElementTextContent(xmlElement, value);
        } else if (xmlNode instanceof XMLAttr) {
            XMLAttr xmlAttr = (XMLAttr) xmlNode;
            xmlAttr.setNodeValue(value);
        }
    }
    
    public static String getNodeValue(XMLNode xmlNode) {
        if (xmlNode instanceof XMLElement) {
            XMLElement xmlElement = (XMLElement) xmlNode;
            // getTextContent joins the text of all descendants, so a nested element's text is
            // included in the result.
            return xmlElement.getTextContent();
        } else if (xmlNode instanceof XMLAttr) {
            XMLAttr xmlAttr = (XMLAttr) xmlNode;
            return xmlAttr.getNodeValue();
        }
        return xmlNode.getNodeValue();
    }
    
}
