/*
 * Gathers data for the editable nodes of the xOptional, xCollection and xReplace kinds. For each
 * such XmlToEdit, buildField adds two fields: name_container and name_item. Each holds the
 * semicolon-joined EFormIds of the data-document nodes matched by the XmlToEdit's container or
 * item XPath. The edit names are joined the same way into one final field,
 * xdoc_data_xmltoedit_name_array. The whole list replaces the form's collection fields, which
 * XDocDataBuilder later turns into hidden divs.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 为xOptional、xCollection、xReplace类型的可编辑节点收集容器和条目的EFormId，
 * 并记录这些节点的名称
 */
public class XdocDataCollectionFieldBuilder {

    public static void build(ServiceForm serviceForm) throws EFormException {
        List xdocDataCollectionFields = new LinkedList();
        StringBuffer namesBuffer = new StringBuffer();
        List xmlToEdits = serviceForm.getXsnContainer().getXmlToEdits();
        for (int i = 0; i < xmlToEdits.size(); i++) {
            XmlToEdit xmlToEdit = (XmlToEdit)xmlToEdits.get(i);
            String component = xmlToEdit.getComponent();
            if (component.equals("xOptional") 
                    || component.equals("xCollection") 
                    || component.equals("xReplace")) {
                XdocDataCollectionFieldBuilder.buildField(xdocDataCollectionFields, xmlToEdit, serviceForm);
                namesBuffer.append(xmlToEdit.getName() + ";");
            }
        }
        String xmlToEditNames = namesBuffer.toString();
        // The trailing separator is dropped, so edits "g1" and "g2" give "g1;g2". When no edit
        // matches, the string stays empty.
        if (xmlToEditNames.endsWith(";")) {
            xmlToEditNames = 
                    xmlToEditNames.substring(0, xmlToEditNames.length() - 1);
        }
        // Always added, even when empty, so the name array field is present whatever the form
        // contains.
        XhtmlField xhtmlField = 
            new XhtmlField("xdoc_data_xmltoedit_name_array", xmlToEditNames);
        xdocDataCollectionFields.add(xhtmlField);
        serviceForm.setXdocDataCollectionFields(xdocDataCollectionFields);
    }

    /**
     * Adds the container field before the item field, so each edit contributes an adjacent pair to
     * the list.
     */
    private static void buildField(List xdocDataCollectionFields, XmlToEdit xmlToEdit, ServiceForm serviceForm) 
    throws EFormException
    {
        String container = xmlToEdit.getContainer();
        String childrenEFormIds = concatChildrenEFormIds(container, serviceForm);
        XhtmlField containerXHTMLField = new XhtmlField(xmlToEdit.getName() + "_container", childrenEFormIds);
        xdocDataCollectionFields.add(containerXHTMLField);
        String item = xmlToEdit.getItem();
        String id = concatChildrenEFormIds(item, serviceForm);
        XhtmlField itemXHTMLField = new XhtmlField(xmlToEdit.getName() + "_item", id);
        xdocDataCollectionFields.add(itemXHTMLField);
    }

    /**
     * Runs the XPath from the data document's root with the form's namespace resolver. It collects
     * each matched node's EFormId in document order.
     */
    private static String concatChildrenEFormIds(String container, ServiceForm serviceForm)
    throws EFormException
    {
        XMLDocument xmlDocument = serviceForm.getXMLDocument();
        XMLElement rootElement = (XMLElement)xmlDocument.getDocumentElement();
        StringBuffer idsBuffer = new StringBuffer();
        NodeList selectedNodeList = XmlDocumentUtil.selectNodes(rootElement, container, 0, serviceForm.getXMLNSResolver());
        for(int i = 0; i < selectedNodeList.getLength(); i++)
        {
            XMLNode selectedNode = (XMLNode)selectedNodeList.item(i);
            String id = XmlDocumentUtil.getEFormId(selectedNode);
            idsBuffer.append(id);
            // A separator goes only between ids: three matches give "a;b;c", one gives "a", and
            // none gives an empty string.
            if(i < selectedNodeList.getLength() - 1)
                idsBuffer.append(";");
        }

        return idsBuffer.toString();
    }
}
