/*
 * Handles value-change update commands only. It finds the changed element or attribute by its
 * EFormId and stores it on the form as the current value-change field. It then formats that node's
 * value with the two formats parsed from the form's validate format string.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.ExtXdDataFormatUtil;
import com.pelletia.eform.service.util.IdIndexsUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class DataFormatProcessor {
	/**
	 * dealing with all the nodes which need formatting
	 */
	public static void process(ServiceForm serviceForm) throws EFormException {
		if (!serviceForm.isUpdateValueChangeCommand()) {
			return;
		}
		// The lookup result is stored even when it is null, which replaces any field stored
		// earlier.
		serviceForm.setCurrentValueChangeField(findCurrentValuechangeElement(serviceForm));
		if (serviceForm.getCurrentValueChangeField() != null) {
			// when schema has xd:format property, then decide to format some nodes
			String validateFormat = serviceForm.getValidateFormat();
			if (validateFormat != null && validateFormat.length() > 0) {
				// parse schema xd:format property for getting formats string: format a and format b
				String[] validateFormatsArray = parseValidateFormat(validateFormat);
				if (validateFormatsArray != null) {
					// A validate format string without the quoted-pair separator parses to null
					// and leaves the value unformatted.
					ExtXdDataFormatUtil.formatNode(serviceForm.getCurrentValueChangeField(), XmlDocumentUtil.getNodeValue(serviceForm.getCurrentValueChangeField()), validateFormatsArray[0], validateFormatsArray[1]);
				}
			}
		}
	}
	
	private static XMLNode findCurrentValuechangeElement(ServiceForm serviceForm) throws EFormException {
		// parseId splits the field id into an EFormId (parts[0]) and an attribute name (parts[1]).
		// An empty attribute name means the element itself changed.
		String[] parts = IdIndexsUtil.parseId(serviceForm.getCurrentValuechangeFiledId());
		String id = parts[0];
		String attributeName = parts[1];
		// use xpath to get Node
		String xpath = new StringBuffer("//*[@EFormId='").append(id).append("']").toString();
		XMLElement element = (XMLElement) XmlDocumentUtil.selectSingleNode((XMLNode) serviceForm.getXMLDocument().getDocumentElement(), 
				xpath, serviceForm.getXMLNSResolver());
		if (element != null) {
			if (attributeName.length() > 0) {
				// Under DOM, getAttributeNode returns null when the element lacks the attribute,
				// so the stored field is then null and no formatting happens.
				return (XMLNode) element.getAttributeNode(attributeName);
			} else {
				return element;
			}
		} else {
			return null;
		}
	}

	/**
	 * Drops the first and last characters and splits on the "," that sits between quotes. Example:
	 * "a","b" has its separator at index 2, so partA = substring(1,2) = a and partB =
	 * substring(5,6) = b. A string without that separator returns null.
	 */
	private static String[] parseValidateFormat(String validateFormat) {
		String[] parts;
		// should like: "a","b"
		int separatorIndex = validateFormat.indexOf("\",\"");
		if (separatorIndex < 0) {
			return null;
		}
		String partA = validateFormat.substring(1, separatorIndex);
		String partB = validateFormat.substring(separatorIndex+3, validateFormat.length()-1);
		parts = new String[2];
		parts[0] = partA;
		parts[1] = partB;

		return parts;
	}
}
