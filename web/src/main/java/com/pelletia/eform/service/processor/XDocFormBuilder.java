/*
 * Appends a hidden div with id xdoc_form to the root of the form's XHTML document and fills it
 * with hidden inputs built by XdocDataUtil.buildHiddenInput. The fixed inputs come first: the
 * action, the xsn file name and a set of empty parameter slots, then the view id. After those, and
 * only when both the solution-attribute list and the valid-field list are present, it adds one
 * input per field, the master/detail string and the extension parameters. It reads only from
 * serviceForm and changes only the XHTML document, so that document and the lists it reads must
 * already be set on serviceForm.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.XdocDataUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

/**
 * XDoc表单生成器，将特定的XDoc表单内部参数等写入到EFormService生成的XHTML中<br>
 */
public class XDocFormBuilder
{
    public static void build(ServiceForm serviceForm) throws EFormException
    {
        XMLDocument xhtmlDocument = serviceForm.getXhtmlDocument();
        XMLElement xhtmlRootElement = (XMLElement) xhtmlDocument.getDocumentElement();

        // The div is hidden with display:none so its inputs carry data without being rendered. It
        // is appended as the last child of the root, after any content already there.
        XMLElement divFormElement = (XMLElement) xhtmlDocument.createElement("div");
        divFormElement.setAttribute("id", "xdoc_form");
        divFormElement.setAttribute("style", "display:none;");
        xhtmlRootElement.appendChild(divFormElement);

        XMLElement action = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_action", serviceForm.getAction());
        divFormElement.appendChild(action);

        XMLElement resourceUri = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_xsn_uri", serviceForm.getXsnFileName());
        divFormElement.appendChild(resourceUri);

        // These slots only get their names fixed here, and this method leaves each of their values
        // empty.
        XMLElement command = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_command", "");
        divFormElement.appendChild(command);

        XMLElement xmlToEditName = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_xml_to_edit_name", "");
        divFormElement.appendChild(xmlToEditName);

        XMLElement xmlToEditAction = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_xml_to_edit_action", "");
        divFormElement.appendChild(xmlToEditAction);

        XMLElement xtextListItem = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_xtextlist_item", "");
        divFormElement.appendChild(xtextListItem);

        XMLElement contextIdArray = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_context_id_array", "");
        divFormElement.appendChild(contextIdArray);

        XMLElement updateId = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_update_id", "");
        divFormElement.appendChild(updateId);

        XMLElement validateId = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_validate_id", "");
        divFormElement.appendChild(validateId);

        XMLElement validateFormat = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_validate_format", "");
        divFormElement.appendChild(validateFormat);

        // An explicit default view id wins. When it is null, the view number of the xsn
        // container's default view is used instead.
        String viewId = serviceForm.getDefaultViewId();
        if (viewId == null)
        {
            viewId = serviceForm.getXsnContainer().getDefaultView().getViewNo();
        }

        XMLElement xdocViewId = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_view_id", viewId);
        divFormElement.appendChild(xdocViewId);

        List msoInfoPathAttributes = serviceForm.getMsoInfoPathSolutionAttributes();
        List xdocFormValidFields = serviceForm.getXdocFormValidFields();

        // Everything below, including master/detail and extension parameters, is written only when
        // both lists are non-null. If either list is null, the form gets just the fixed parameters
        // above.
        if (null != msoInfoPathAttributes && null != xdocFormValidFields)
        {
            for (int i = 0; i < msoInfoPathAttributes.size(); i++)
            {
                XhtmlField field = (XhtmlField) msoInfoPathAttributes.get(i);
                // Solution attributes are named xdoc_pi_ plus the field's view id, so view id 3
                // gives xdoc_pi_3.
                XMLElement xdocPi = XdocDataUtil.buildHiddenInput(xhtmlDocument,
                        new StringBuffer("xdoc_pi_").append(field.getViewId()).toString(), field.getValue());
                divFormElement.appendChild(xdocPi);
            }

            int dataCount = msoInfoPathAttributes.size();
            for (int i = 0; i < xdocFormValidFields.size(); i++)
            {
                XhtmlField field = (XhtmlField) xdocFormValidFields.get(i);

                // Valid fields use the bare prefix xdoc, so view id 3 gives xdoc3, which is
                // distinct from xdoc_pi_3.
                XMLElement xdocField = XdocDataUtil.buildHiddenInput(xhtmlDocument, new StringBuffer("xdoc").append(
                        field.getViewId()).toString(), field.getValue());
                divFormElement.appendChild(xdocField);
            }

            dataCount += xdocFormValidFields.size();

            String masterDetail = null;
            // A master/detail string already on the form is used as is. Otherwise one is built
            // from the master names of the view looked up by the form's default view id, which is
            // not the fallback viewId chosen above.
            if (serviceForm.getMasterDetail() == null)
            {
                View defaultView = serviceForm.getXsnContainer().getDefaultView(serviceForm.getDefaultViewId());
                List masterNames = defaultView.getMasterNames();

                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < masterNames.size(); i++)
                {
                    /**
                     * xdoc_param_master_detial
                     * =myDiv,1;myDiv2,1;myDiv3,1
                     */
                    String masterName = (String) masterNames.get(i);
                    // Each name gets the flag 1, and entries are joined by semicolons with no
                    // trailing one. Names myDiv and myDiv2 give myDiv,1;myDiv2,1, and an empty
                    // name list gives an empty string.
                    sb.append(new StringBuffer(String.valueOf(masterName)).append(",").append("1").toString());
                    if (i < masterNames.size() - 1)
                    {
                        sb.append(";");
                    }
                }
                masterDetail = sb.toString();
            }
            else
            {
                masterDetail = serviceForm.getMasterDetail();
            }
            XMLElement xdocMasterDetail = XdocDataUtil.buildHiddenInput(xhtmlDocument, "xdoc_param_master_detial", masterDetail);
            divFormElement.appendChild(xdocMasterDetail);

            dataCount += xdocFormValidFields.size();

            Map parameters = serviceForm.getExtendsParameters();
            if (null != parameters && null != parameters)
            {
                Iterator it = parameters.keySet().iterator();
                while (it.hasNext())
                {
                    String key = (String) it.next();
                    String value = (String) parameters.get(key);
                    // Null values are skipped, and so are values whose first ?xml lies past index
                    // 0. A value starting <?xml version= has it at index 1 and is left out, while
                    // a value with no ?xml (index -1) is written.
                    if (null != value && value.indexOf("?xml") <= 0)
                    {
                        // Each kept entry becomes a hidden input named xdoc_extend_param_ plus its
                        // key, in the map's iteration order.
                        XMLElement para = XdocDataUtil.buildHiddenInput(xhtmlDocument,
                                new StringBuffer("xdoc_extend_param_").append(key).toString(), value);
                        divFormElement.appendChild(para);
                    }
                }
            }
        }
    }
}
