/*
 * Appends a hidden div with id xdoc_data to the end of the XHTML root and fills it with one hidden
 * child div per piece of page data, each made by XdocDataUtil.buildHiddenDIV. The data comes from
 * lists that earlier steps stored on the ServiceForm: the namespace prefix, several id arrays
 * joined by concatElements, the data document's root EFormId, every collection field and the
 * max-length list. The children are appended in a fixed order. Each value is read from the form as
 * it stands when build runs, so the steps that fill these lists, such as
 * XdocDataCollectionFieldBuilder.build, must run before it.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XdocDataUtil;

import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * 构建XhtmlDocument中的xdoc_data节点
 */
public class XDocDataBuilder
{
    public static void build(ServiceForm serviceForm) throws EFormException {
        XMLDocument xmldocument = serviceForm.getXhtmlDocument();
        XMLElement rootElement = (XMLElement) xmldocument.getDocumentElement();
        XMLElement xdocDataDivElement = (XMLElement) xmldocument.createElement("div");
        xdocDataDivElement.setAttribute("id", "xdoc_data");
        xdocDataDivElement.setAttribute("style", "display:none;");
        // The container is attached before it is filled; the children appended below still end up
        // inside it in the tree.
        rootElement.appendChild(xdocDataDivElement);

        String prefix = serviceForm.getXHTMLNamespacePrefix();
        // The colon is added only to a non-empty prefix, so "xd" becomes "xd:" and an empty prefix
        // stays empty.
        if (prefix.length() > 0)
        {
            prefix = prefix + ":";
        }
        XMLElement prefixElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                "xdoc_data_xd_prefix", prefix);
        xdocDataDivElement.appendChild(prefixElement);

        String listIds = XdocDataUtil.concatElements(serviceForm
                .getXdocDataListIds());
        XMLElement listIdElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                "xdoc_data_list_id_array", listIds);
        xdocDataDivElement.appendChild(listIdElement);

        // The no-break id array is built from the form's XField component ids.
        String nobreakIds = XdocDataUtil.concatElements(serviceForm
                .getXFieldComponentIds());
        XMLElement nobreakElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                "xdoc_data_nobreak_id_array", nobreakIds);
        xdocDataDivElement.appendChild(nobreakElement);

        // The root id is read from the form's data document, not the XHTML document. A root
        // without EFormId gives an empty string under DOM rules.
        String rootId = serviceForm.getXMLDocument().getDocumentElement()
                .getAttribute("EFormId");
        XMLElement rootIdElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                "xdoc_data_root_element_id", rootId);
        xdocDataDivElement.appendChild(rootIdElement);

        String schemaInvalidIds = XdocDataUtil.concatElements(serviceForm
                .getXDocDataSchemaInvalidIds());
        XMLElement schemaInvalidElement = XdocDataUtil.buildHiddenDIV(
                xmldocument, "xdoc_data_schema_invalidate_id_array",
                schemaInvalidIds);
        xdocDataDivElement.appendChild(schemaInvalidElement);

        String dataInvalidIds = XdocDataUtil.concatElements(serviceForm
                .getXDocDataDataInvalidateIds());
        XMLElement dataInvalidElement = XdocDataUtil.buildHiddenDIV(
                xmldocument, "xdoc_data_data_invalidate_id_array",
                dataInvalidIds);
        xdocDataDivElement.appendChild(dataInvalidElement);

        String dataInvalidIndexes = XdocDataUtil.concatElements(serviceForm
                .getXDocDataDataInvalidateIndexs());
        XMLElement invalidMapElement = XdocDataUtil.buildHiddenDIV(
                xmldocument, "xdoc_data_data_invalidate_map_array",
                dataInvalidIndexes);
        xdocDataDivElement.appendChild(invalidMapElement);

        // Gives one hidden div per collection field, keyed by the field's view id. The list
        // includes the xdoc_data_xmltoedit_name_array entry that XdocDataCollectionFieldBuilder
        // adds last.
        List list = serviceForm.getXdocDataCollectionFields();
        for (int i = 0; i < list.size(); i++)
        {
            XhtmlField xhtmlField = (XhtmlField) list.get(i);
            XMLElement fieldElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                    xhtmlField.getViewId(), xhtmlField.getValue());

            xdocDataDivElement.appendChild(fieldElement);
        }

        // The max-length list is passed as stored, without going through concatElements.
        XMLElement maxLengthElement = XdocDataUtil.buildHiddenDIV(xmldocument,
                "xdoc_data_max_length_list",
                serviceForm.getXdocDataMaxLengthList());
        xdocDataDivElement.appendChild(maxLengthElement);
    }


}
