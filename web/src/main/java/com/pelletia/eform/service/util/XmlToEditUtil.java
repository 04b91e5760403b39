/*
 * Looks up a form's xmlToEdit definitions and container nodes. contains searches the container's
 * xmlToEdit list by exact name and throws EU01 instead of returning null. getContainerElement
 * first turns every container node into its eform id. It then returns the container whose id
 * matches, trying the requested ids in their own order.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.exception.EFormException;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 与xmlToEdit节点相关的工具类.
 */
public class XmlToEditUtil {

    /**
     * 判断是否包含名称对应的xmlToEdit.
     * 
     * @param serviceForm
     * @param xmlToEditName
     * @return 如果有返回XmlToEdit
     * @throws EFormException
     */
    public static XmlToEdit contains(ServiceForm serviceForm, String xmlToEditName)
            throws EFormException {
        XmlToEdit xte = null;

        List xmlToEdits = serviceForm.getXsnContainer().getXmlToEdits();
        for (int i = 0; i < xmlToEdits.size(); i++) {
            XmlToEdit xmlToEdit = (XmlToEdit) xmlToEdits.get(i);
            // The first definition with an exactly equal name wins; later duplicates are never
            // reached.
            if (xmlToEdit.getName().equals(xmlToEditName)) {
                xte = xmlToEdit;
                break;
            }
        }
        if (xte == null) {
            throw new EFormException("no xmlToEdit " + xmlToEditName, "EU01");
        }
        return xte;
    }

    /**
     * 找到container中的节点,此节点的eform id在xmlToEditIds中出现.
     * 
     * @param containers
     * @param xmlToEditIds
     * @return null if no one id is match
     * @throws EFormException
     */
    public static XMLNode getContainerElement(NodeList containers, List xmlToEditIds)
            throws EFormException {
        // Ids are computed for all containers up front, so one container without an EFormId makes
        // the call throw even if another would match.
        List containerIds = new LinkedList();
        for (int i = 0; i < containers.getLength(); i++) {
            containerIds.add(XmlDocumentUtil.getEFormId((XMLNode) containers.item(i)));
        }

        // The outer loop runs over the requested ids, so the earliest requested id that matches
        // decides. For example, ids [b, a] with containers [a, b] return container b. Index j in
        // containerIds lines up with containers.item(j).
        for (int i = 0; i < xmlToEditIds.size(); i++) {
            String xmlToEditId = (String) xmlToEditIds.get(i);
            for (int j = 0; j < containerIds.size(); j++) {
                String containerId = (String) containerIds.get(j);
                if (xmlToEditId.equals(containerId)) {
                    return (XMLNode) containers.item(j);
                }
            }
        }
        return null;
    }

    
}
