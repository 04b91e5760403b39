/*
 * Java versions of xdMath functions that receive XPath node-sets. Avg, Max and Min read each
 * node's trimmed value, skip blank ones and parse the rest as float. Any value that fails to parse
 * makes the result "NaN", and no numbers at all gives "". Nz writes 0 into empty nodes in place
 * and returns the same list. Eval always returns "".
 */
package com.pelletia.eform.service.util;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

public class ExtXdMathUtil {

    public static String Avg(Object parameter) {
        return doAvg(parameter);
    }
    public static String Max(Object parameter) {
        return doMax(parameter);
    }
    public static String Min(Object parameter) {
        return doMin(parameter);
    }
    public static Object Nz(Object parameter) {
        return doNz(parameter);
    }

    public static String Eval(Object parameter1 , Object parameter2) {
        return doEval(parameter1 , parameter2);
    }
    
    
    private static String doEval(Object parameter1 , Object parameter2){
        return "";
    }

    private static NodeList doNz(Object parameter) {

        // A parameter that is not a NodeList fails this cast with ClassCastException.
        NodeList list = (NodeList)parameter;
        for(int i=0; i<list.getLength(); i++){
            XMLNode xmlNode = (XMLNode)list.item(i);
            String value = XmlDocumentUtil.getNodeValue(xmlNode);
            // The value is not trimmed here, so a node holding only spaces is left as it is.
            if(value.length()<=0){
                XmlDocumentUtil.setXMLNodeTextContent(xmlNode,"0");
            }
        }
        return list;
    }

    private static String doMin(Object parameter) {
        // f records whether any number has been seen, so the first parsed value seeds the minimum.
        boolean f = false;
        float value = 0;
        float temp = 0;

        String result = "";

        NodeList list = (NodeList)parameter;
        for(int i=0; i<list.getLength(); i++){
            XMLNode xmlNode = (XMLNode)list.item(i);
            String node = XmlDocumentUtil.getNodeValue(xmlNode);
            node = node.trim();
            if(node.length()<=0){
                continue;
            }

            try{
                temp = Float.parseFloat(node);

                if(!f){
                    value = temp;
                    f = true;
                }else{
                    if(value>temp){
                        value = temp;
                    }
                }
            }catch(Exception e){///如果参数中包含不能转换为浮点类型的值,返回NaN给表单
                // The loop continues, but once result holds NaN it is returned regardless of the
                // other values.
                result = "NaN";
                continue;
            }
        }

        if(result.length()>0){
            return result;
        }else{
            // Every node blank or the list empty gives an empty string rather than 0.
            if(!f){
                return "";
            }else{
                return parseString(value);
            }
        }
    }
    
    private static String doMax(Object parameter) {
        // f plays the same role as in doMin, seeding the maximum with the first parsed value.
        boolean f = false;
        float value = 0;
        float temp = 0;

        String result = "";

        NodeList list = (NodeList)parameter;
        for(int i=0; i<list.getLength(); i++){
            XMLNode xmlNode = (XMLNode)list.item(i);
            String node = XmlDocumentUtil.getNodeValue(xmlNode);
            node = node.trim();
            if(node.length()<=0){
                continue;
            }

            try{
                temp = Float.parseFloat(node);

                if(!f){
                    value = temp;
                    f = true;
                }else{
                    if(value<temp){
                        value = temp;
                    }
                }
            }catch(Exception e){///如果参数中包含不能转换为浮点类型的值,返回NaN给表单
                // As in doMin, a single unparseable value makes the whole result NaN.
                result = "NaN";
                continue;
            }
        }

        if(result.length()>0){
            return result;
        }else{
            if(!f){
                return "";
            }else{
                return parseString(value);
            }
        }
    }

    private static String doAvg(Object parameter) {
        float value = 0;
        int count = 0;
        String result = "";

        NodeList list = (NodeList)parameter;
        for(int i=0; i<list.getLength(); i++){
            XMLNode xmlNode = (XMLNode)list.item(i);
            String node = XmlDocumentUtil.getNodeValue(xmlNode);
            node = node.trim();
            if(node.length()<=0){
                continue;
            }

            try{
                // Values are summed in float, so large or many-digit inputs lose precision.
                value += Float.parseFloat(node);
                count++;
            }catch(Exception e){///如果参数中包含不能转换为浮点类型的值,返回NaN给表单
                result = "NaN";
                continue;
            }
        }

        if(result.length()>0){
            return result;
        }else{
            // The count test alone decides this, because value changes only when count is
            // incremented. Example: values 1, 2 and a blank node give 3/2 = 1.5.
            if(value == 0 && count == 0){
                return "";
            }else{
                return parseString(value/count);
            }
        }
    }

    private static String parseString(float f){
        // Float.toString output, so 3.0 gives "3" and 1.5 stays "1.5". Exponent forms such as
        // 1.0E10 do not end in .0 and are kept.
        String s = f + "";
        if(s.endsWith(".0")){
            s = s.substring(0,s.length()-2);
        }
        return s;
    }
}
