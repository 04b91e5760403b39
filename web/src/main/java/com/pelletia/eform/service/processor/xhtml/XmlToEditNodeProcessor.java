/*
 * Finds the node that a fragment insertion works on. The fragment's XmlToEdit item is selected in
 * the fragment's document with the fragment's resolver. XmlToEditUtil.getContainerElement then
 * climbs from the matches, using the fragment's id list, and the container it finds is stored back
 * on the fragment. An empty item, no matches and no container fail with codes XXEI01, XXEI02 and
 * XXEI03 in that order.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.FragmentToInsert;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;
import com.pelletia.eform.service.util.XmlToEditUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * This class gets the Node the xmltoedit works on.
 *
 */
public class XmlToEditNodeProcessor {

    public static int process(FragmentToInsert fragmentToInsert) throws EFormException {
        XmlToEdit xmlToEdit = fragmentToInsert.getXmlToEdit();
        String item = xmlToEdit.getItem();
        if (item == null || item.length() <= 0) {
            throw new EFormException("no item", "XXEI01");
        }
        
        // 获取到要插入片段的节点
        XMLDocument doc = fragmentToInsert.getXmlDocument();
        XMLElement srcRoot = (XMLElement) doc.getDocumentElement();
        NodeList nodes = XmlDocumentUtil.selectNodes(srcRoot, item, 0, fragmentToInsert.getXmlNSResolver());
        if(nodes.getLength() <= 0){
            throw new EFormException("no item", "XXEI02");
        }
        
        // 向上递增查找节点，直到在用户实际上下文中的第一个节点。
        List xmlToEditIds = fragmentToInsert.getXmlToEditIds();
        XMLNode container = XmlToEditUtil.getContainerElement(nodes, xmlToEditIds);

        if (container == null) {
            throw new EFormException("item not in context", "XXEI03");
        }
        
        fragmentToInsert.setXmlToEditNode(container);
        
        // The value returned is the number of XPath matches, not a count of containers.
        return nodes.getLength();
    }
}
