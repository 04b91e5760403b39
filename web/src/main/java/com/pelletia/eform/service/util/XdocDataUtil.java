/*
 * Builds hidden input and div elements for an XMLDocument, joins string lists with semicolons, and
 * records which field ids a ServiceForm treats as calculated. The process*CalculatedFieldId
 * methods share the form's calculated-id list. The node and element variants append to it,
 * creating it on first use, and the attribute variant reads it back to test membership.
 */
package com.pelletia.eform.service.util;

import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

/**
 * Tool to build XMLElement
 */
public class XdocDataUtil {

	public static String getParameter(HashMap params, String key)
			throws EFormException {
		// A missing key and a key mapped to null both raise EFormException with code "FU01".
		String value = (String) params.get(key);
		if (value == null) {
			throw new EFormException(new StringBuffer("No parameter ").append(
					key).toString(), "FU01");
		}
		return value;
	}

	public static XMLElement buildHiddenInput(XMLDocument document,
			String fieldId, String value) {
		XMLElement input = (XMLElement) document.createElement("input");
		input.setAttribute("type", "hidden");
		input.setAttribute("id", fieldId);
		input.setAttribute("name", fieldId);
		// A value that begins with a newline is written as an empty value attribute.
		if (value.startsWith("\n")) {
			value = "";
		}
		input.setAttribute("value", value);
		return input;
	}

	/**
	 * Same as the overload above, but with the id and name set separately.
	 */
	public static XMLElement buildHiddenInput(XMLDocument document, String id,
			String name, String value) {
		XMLElement input = (XMLElement) document.createElement("input");
		input.setAttribute("type", "hidden");
		input.setAttribute("id", id);
		input.setAttribute("name", name);
		if (value.startsWith("\n")) {
			value = "";
		}
		input.setAttribute("value", value);
		return input;
	}

	public static XMLElement buildHiddenDIV(XMLDocument document, String id,
			String content) {
		XMLElement div = (XMLElement) document.createElement("div");
		div.setAttribute("id", id);
		// display:none keeps the div's text out of view while it stays in the document.
		div.setAttribute("style", "display:none;");
		div.setTextContent(content);
		return div;
	}

	/**
	 * A null list gives "", and ["a", "b", "c"] gives "a;b;c" with no trailing separator; each
	 * entry is cast to String.
	 */
	public static String concatElements(List elements) {
		StringBuffer concated = new StringBuffer();
		if (elements == null)
			return "";
		for (int i = 0; i < elements.size(); i++) {
			String str = (String) elements.get(i);
			concated.append(str);
			if (i < elements.size() - 1)
				concated.append(";");
		}
		return concated.toString();
	}

	public static void processNodeCalculatedFieldId(ServiceForm form,
			XMLNode node) throws EFormException {
		// The list is created lazily and kept on the form, so later calls append to the same list,
		// and a duplicate id is added again.
		if (form.getCalculatedFieldIds() == null) {
			form.setCalculatedFieldIds(new LinkedList());
		}
		String id = XmlDocumentUtil.getEFormId(node);
		form.getCalculatedFieldIds().add(id);
	}

	public static void processElementCalculatedFieldId(ServiceForm form,
			String id) {
		if (form.getCalculatedFieldIds() == null) {
			form.setCalculatedFieldIds(new LinkedList());
		}
		form.getCalculatedFieldIds().add(id);
	}

	public static boolean processAttributeCalculatedFieldId(ServiceForm form,
			String attrId) {
		// Both ids pass through IdIndexsUtil.removeAttributeAttribueId before they are compared. A
		// match with the form's current value-change field id returns true before the list is
		// consulted.
		String id = IdIndexsUtil.removeAttributeAttribueId(attrId);
		if (form.getCurrentValuechangeFiledId() != null) {

			String id1 = IdIndexsUtil.removeAttributeAttribueId(form
					.getCurrentValuechangeFiledId());
			if (id1.equals(id))
				return true;
		}
		// With no list yet, nothing has been recorded, so the answer is false.
		if (form.getCalculatedFieldIds() == null) {
			return false;
		}

		for (int i = 0; i < form.getCalculatedFieldIds().size(); i++) {
			String id1 = (String) form.getCalculatedFieldIds().get(i);
			if (id1.equals(id)) {
				return true;
			}
		}
		return false;
	}
}
