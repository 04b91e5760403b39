/*
 * Applies each error condition's stylesheet to the form through FieldValueValidateUtil and reads
 * the /result/field elements of each result. A field whose text is true, ignoring case and
 * surrounding space, is marked invalid under its EFormId, or EFormId@attribute when an attribute
 * is named. Conditions with no result or no root element are skipped. The ids and the matching
 * condition indexes are gathered into two lists in the same order and then set on the form.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ErrorCondition;
import com.pelletia.eform.service.controls.ServiceForm;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.FieldValueValidateUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

/**
 * 依据ErrorCondition（错误条件）中的XSL得到XML的精确内容检查。
 */
public class XmlElementValueValidProcessor {
	public static void process(ServiceForm serviceForm) throws EFormException {
		List<String> invalidateIds = new LinkedList<String>();
		List invalidateIndexs = new LinkedList();
		
		List<ErrorCondition> errorConditions = serviceForm.getXsnContainer().getErrorConditions();
		for(ErrorCondition errorCondition : errorConditions) {
			XMLDocument validDocument = FieldValueValidateUtil.validate(serviceForm, errorCondition.getXslDocument());
			
			if(validDocument == null) {
				continue;
			}
			
			if(validDocument.getDocumentElement() == null) {
				continue;
			}
			XMLElement xmlRootElement = (XMLElement)validDocument.getDocumentElement();
			NodeList nodes = XmlDocumentUtil.selectNodes(xmlRootElement, "/result/field", 0, xmlRootElement);
			if(nodes.getLength() <= 0) {
				continue;
			}
			
			for(int i = 0; i < nodes.getLength(); i++) {
				XMLElement xmlElement = (XMLElement)nodes.item(i);
				String content = xmlElement.getTextContent();
				content = content.trim();
				content = content.toLowerCase();
				if(content.equals("true")) {
					String eformId = xmlElement.getAttribute("EFormId");
					String attribute = xmlElement.getAttribute("attribute");
					String invalidateId = null;
					if(attribute == null || attribute.length() <= 0) {
						invalidateId = eformId;
					} else {
						invalidateId = new StringBuffer(String.valueOf(eformId)).append("@").append(attribute).toString();
					}
					invalidateIds.add(invalidateId);
					// Added in step with the id, so position n in both lists describes the same
					// invalid field.
					invalidateIndexs.add(errorCondition.getIndex());
				}
			}
		}
		// Both lists are set even when empty, replacing whatever the form held before.
		serviceForm.setXDocDataDataInvalidateIds(invalidateIds);
		serviceForm.setXDocDataDataInvalidateIndexs(invalidateIndexs);
	}
}
