/*
 * Implements the msxsl string-compare function under a Java-legal name. It takes the value of the
 * first node in each of two node-sets and compares them with String.compareTo, so the result
 * follows character-code order, not locale collation.
 */
package com.pelletia.eform.service.util;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * <p>Title: eform服务使用的msxsl内置函数</p>
 *
 */
public class ExtXdMSXSLUtil {

    /**
     * <p>nodes1和nodes2都是NodeList</p>
     */
    public static int string_compare(Object nodes1, Object nodes2) throws Exception{

        // The underscore name matches the rename ExpressionUtil.renameStringCompare does in expressions and views.
        return compareTo(nodes1, nodes2);
    }

    /**
     * 比较nodes1与nodes2的值
     */
    private static int compareTo(Object nodes1, Object nodes2) throws Exception{
        try{
            //检测参数类型的合法性
            if(!(nodes1 instanceof NodeList) || !(nodes2 instanceof NodeList)){
                // Wrong argument types, empty node lists and null node values each raise a
                // RuntimeException with a message saying which case applied.
                throw new RuntimeException("string-compare data not NodeList instance.");
            }

            NodeList data1 = (NodeList)nodes1;
            NodeList data2 = (NodeList)nodes2;

            if(data1.getLength()<=0 || data2.getLength()<=0){
                throw new RuntimeException("string-compare data value is null.");
            }

            //取值
            XMLNode xmlNode1 = (XMLNode)data1.item(0);
            XMLNode xmlNode2 = (XMLNode)data2.item(0);
            String value1 = XmlDocumentUtil.getNodeValue(xmlNode1);
            String value2 = XmlDocumentUtil.getNodeValue(xmlNode2);

            if(value1==null || value2==null){
                throw new RuntimeException("string-compare no data to compare.");
            }

            //开始比较
            return value1.compareTo(value2);

        }catch(Exception e){
            // Any failure is printed and rethrown to the XSL caller.
            e.printStackTrace();
            throw e;
        }
    }
}
