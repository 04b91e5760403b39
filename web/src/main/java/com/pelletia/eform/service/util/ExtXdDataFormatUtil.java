/*
 * Backs the XSL data-format function. formatString returns the text of the first node in a
 * node-set unchanged, whatever type and format are passed. formatNode chooses a formatter by the
 * data-type string. The date and datetime formatters also write an ISO form of the value back into
 * the node and return the display text. Unknown types and null values pass through unchanged.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.exception.EFormException;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * <p>Title: 把XSL中的xdDataFormat函数转换成Java函数</p>
 *
 * <p>Description: 把转换后的数据放入表单中,并用格式化后的数据替换XMLDocument的某个节点</p>
 * 
 */
public class ExtXdDataFormatUtil {

    public static String formatString    (Object data, String dataType, String dataFormat) throws Exception { 

        return doFormat(data,dataType,dataFormat);
    }

    /**
     * 返回节点集中第一个节点的值,不做格式化
     */
    private static String doFormat(Object data, String dataType, String dataFormat) throws Exception{

        String nodeValue = null;
        XMLNode xmlNode = null;

        if(!(data instanceof NodeList)){
            // This check sits outside the try block, so the exception is not printed before it
            // propagates.
            throw new RuntimeException("string-compare data not NodeList instance.");
        }

        try{
            NodeList nodes = (NodeList)data;

            // An empty node list leaves nodeValue null, and null is returned.
            if(nodes.getLength()>0){
                xmlNode = (XMLNode)nodes.item(0);

                //取节点的值
                if(xmlNode instanceof XMLElement){
                    // A node that is neither an element nor an attribute also leaves nodeValue
                    // null.
                    XMLElement element = (XMLElement)xmlNode;
                    nodeValue = element.getTextContent();

                }else if(xmlNode instanceof XMLAttr){
                    XMLAttr attr = (XMLAttr)xmlNode;
                    nodeValue = attr.getValue();

                }
            }
            
            // Both branches return the same raw value, so dataType and dataFormat never change the
            // result.
            if(dataType == null || dataFormat == null){
            	return nodeValue;
            }
            
            return nodeValue;
            
        }catch(Exception e){
            // The exception is printed and then rethrown unchanged to the caller.
            e.printStackTrace();
            throw e;
        }
    }

    
    public static String formatNode(XMLNode node, String value, String dataType , String dataFormat) throws EFormException {

        // The format info is built even when value is null, before any type dispatch.
        DataFormatInfo dataFormatInfo = new DataFormatInfo(dataType , dataFormat);

        String newValue = null;
        if(value!=null){
	        // A null dataType with a non-null value throws NullPointerException here. Matching is
	        // case-sensitive, and the four numeric types all share the same NumberFormatUtil call.
	        if (dataType.equals("number")) {
	        	newValue = NumberFormatUtil.formatNode(node, value, dataFormatInfo);
	        } else if (dataType.equals("double")) {
	        	newValue = NumberFormatUtil.formatNode(node, value, dataFormatInfo);
	        } else if (dataType.equals("percentage")) {
	        	newValue = NumberFormatUtil.formatNode(node, value, dataFormatInfo);
	        } else if (dataType.equals("currency")) {
	        	newValue = NumberFormatUtil.formatNode(node, value, dataFormatInfo);
	        } else if (dataType.equals("date")) {
	        	newValue = ExtXdDateFormatUtil.format(node, value, dataFormatInfo);
	        } else if (dataType.equals("time")) {
	        	newValue = TimeFormatUtil.format(node, value, dataFormatInfo);
	        } else if (dataType.equals("datetime")) {
	        	newValue = ExtXdDateTimeFormatUtil.format(node, value, dataFormatInfo);
	        } else{
	        	newValue = value;
	        }
        }else{
            // A null value returns null without consulting any formatter.
            newValue = value;
        }

        return newValue;
    }
}
