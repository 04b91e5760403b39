/*
 * Runs the error-condition stylesheet against the form's XML document and wraps the resulting
 * fragment in a new XMLDocument.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLDocumentFragment;
import oracle.xml.parser.v2.XSLException;

public class FieldValueValidateUtil {
    public static XMLDocument validate(ServiceForm form, ErrorConditionXslDocument xslDoc) {

        XMLDocument vdoc = null;
        try {
            XMLDocumentFragment fragment = xslDoc.getXslprocessor()
                    .processXSL(xslDoc.getXSLStylesheet(), form.getXMLDocument());

            vdoc = new XMLDocument();
            vdoc.appendChild(fragment);
        }
        catch (XSLException e) {
            // On an XSLException the trace is printed; other exceptions are ignored. In both cases
            // null is returned if the failure happened before vdoc was created.
            e.printStackTrace();
        }
        catch (Exception e) {
        }

        return vdoc;

    }
}
