/*
 * Collects every distinct value of the masterName attribute, qualified with the view's InfoPath
 * schema prefix and found anywhere in the view's XSL document. The values are stored in the view's
 * masterNames list.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class MasterNameProcessor {
	/**
	 * 处理结果保存到view的masterNames属性中。
	 * 
	 * @param view
	 */
	public static void process(View view) throws EFormException{
		String prex = view.getInfopathSchema();

		XMLElement root = (XMLElement) view.getXslXMLDocument().getDocumentElement();

		StringBuffer bufSchema = new StringBuffer().append("//@").append(StringUtil.addColon(prex, "masterName"));

		NodeList masterNameNodes = XmlDocumentUtil.selectNodes(root, bufSchema.toString(), 0, view.getXMLNSResolver());

		LinkedList masterNames = new LinkedList();
		for (int i = 0; i < masterNameNodes.getLength(); i++) {
			XMLAttr node = (XMLAttr) masterNameNodes.item(i);
			String masterName = node.getNodeValue();
			boolean exist = false;
			// A linear scan keeps first-seen order and drops repeats, so the values a, b, a give
			// [a, b].
			for (int j = 0; j < masterNames.size(); j++) {
				if (masterName.equals(masterNames.get(j))) {
					exist = true;
					break;
				}
			}
			if (!exist) {
				masterNames.add(masterName);
			}
		}
		view.setMasterNames(masterNames);
	}
}
