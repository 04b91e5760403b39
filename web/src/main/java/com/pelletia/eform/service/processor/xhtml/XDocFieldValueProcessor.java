/*
 * Removes thousands separators from the submitted values of numeric fields. Each valid field from
 * the form is checked with isDigit against the form's XML schema, and its value is rewritten only
 * when the schema types it as double or integer.
 */
package com.pelletia.eform.service.processor.xhtml;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.controls.XhtmlField;
import com.pelletia.eform.service.exception.EFormException;

import java.util.List;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.schema.XSDElement;

/**
 * 找到数字类型的字段，删除其值中的","
 */
public class XDocFieldValueProcessor
{

    public static void process(ServiceForm serviceForm) throws EFormException {
        List validFields = serviceForm.getXdocFormValidFields();
        for (int i = 0; i < validFields.size(); i++) {
            XhtmlField xhtmlField = (XhtmlField)validFields.get(i);
            if (isDigit(serviceForm, xhtmlField.getViewId())) {
                String value = xhtmlField.getValue();
                // Every comma is removed, so "1,234.50" becomes "1234.50". Values of non-numeric
                // fields keep their commas.
                value = value.replaceAll(",", "");
                xhtmlField.setValue(value);
            }
        }
    }
    
    public static boolean isDigit(ServiceForm serviceForm, String elementName) throws EFormException {
        XMLSchema xmlschema = serviceForm.getXsnContainer().getXMLSchema();
        // Looks up the element by its view id in the schema's target namespace. It is numeric only
        // when the element exists and the local name of its type reference is exactly "double" or
        // "integer".
        XSDElement xsdElement = xmlschema.getElement(
                xmlschema.getTargetNS(),
                elementName);
        if (xsdElement == null)
            return false;
        String refLocalName = xsdElement.getRefLocalname();
        if (refLocalName == null)
            return false;
        if (refLocalName.equals("double") || refLocalName.equals("integer")) {
            return true;
        } else {
            return false;
        }
    }
}
