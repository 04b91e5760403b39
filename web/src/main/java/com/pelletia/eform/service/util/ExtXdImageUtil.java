/*
 * getImageUrl returns an empty string whatever it is given. getEFormPictureName reads a picture
 * file name from the first node of a node-set. When that value is blank, it uses the form's
 * configured default picture, and it uses a fixed relative path when the argument is not a
 * non-empty node list.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * <p>Title: 判断URL地址</p>
 *
 */
public class ExtXdImageUtil {

    public static String getImageUrl (Object data) {
    	return "";
    }

    /**
     * 取节点中的图片文件名,如果为空则
     * 得到默认的图片
     */
    private static String getEFormPictureName(Object data){
        if(data instanceof NodeList){
            NodeList nodes = (NodeList)data;

            if(nodes.getLength()>0){
                XMLNode node = (XMLNode)nodes.item(0);
                String file = XmlDocumentUtil.getNodeValue(node);

                // The default comes from the ServiceForm stored as the owner document's form
                // property.
                if(file.trim().length()<=0){
                    XMLDocument doc = (XMLDocument)node.getOwnerDocument();
                    ServiceForm form = (ServiceForm)doc.getProperty("form");
                    return form.getXsnContainer().getImagesURIUtil().getEForm_picture();
                }else{
                    return file;
                }
            }
        }
        // This fixed path is used when data is not a NodeList or the list is empty.
        return "images/eform_picture.gif";
    }
}
