/*
 * Gives the element children of every for-each inside an InfoPath RepeatingTable an id attribute
 * holding an XSLT attribute value template, so each rendered row takes its id from its data node's
 * EFormId. process selects the tables and their for-each descendants from the view's XSL document,
 * and getSeviceId turns each for-each select path into that template. A for-each without a select
 * aborts the pass with an EFormException.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.NodeList;

/**
 * 将RepeatingTableSection的子节点分配id(便于重复使用),以便使用相对路径
 * 
 */
public class RepeatTableChildrenIdProcessor {

	public static void process(View view) throws EFormException {
		XMLDocument xmlDoc = view.getXslXMLDocument();
		XMLElement root = (XMLElement) xmlDoc.getDocumentElement();

		String xctName = StringUtil.addColon(view.getInfopathSchema(), "xctname");
		// Matches any element whose xctname attribute, in the InfoPath namespace, equals
		// RepeatingTable. The for-each path below starts with .// so it searches at any depth
		// under each table.
		String matcher = new StringBuffer("//*[@").append(xctName).append("='RepeatingTable']").toString();
		String foreach = new StringBuffer(".//").append(StringUtil.addColon(view.getXSLSchema(), "for-each")).toString();

		NodeList nodelist = XmlDocumentUtil.selectNodes(root, matcher, 0, view.getXMLNSResolver());

		for (int i = 0; i < nodelist.getLength(); i++) {
			XMLNode node = (XMLNode) nodelist.item(i);
			NodeList list = XmlDocumentUtil.selectNodes(node, foreach, 0, view.getXMLNSResolver());
			for (int j = 0; j < list.getLength(); j++) {
				XMLElement element = (XMLElement) list.item(j);
				String id = getSeviceId(element);
				NodeList children = element.getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					if (children.item(k) instanceof XMLElement) {
						XMLElement child = (XMLElement) children.item(k);
						// Every element child of the same for-each receives the same id template;
						// text and other non-element children are skipped.
						child.setAttribute("id", id);
					}
				}
			}
		}

	}

	/**
	 * 解析for-each的select属性，找到id值<br>
	 */
	private static String getSeviceId(XMLElement xmlelement) throws EFormException {
		String select = xmlelement.getAttribute("select");
		if (select.length() <= 0) {
			throw new EFormException("for-each no attribute select", "XVFT01");
		} else {
			String id = null;
			// Only the first @ counts. For select my:row/@my:key the id becomes
			// {../@EFormId}@my:key, and for my:row, which has no @, it is {./@EFormId}.
			if (select.indexOf("@") >= 0) {
				//获取@的位置
				int position = select.indexOf("@");
				//获取从@开始的部分
				String attributePart = select.substring(position, select.length());
				id = new StringBuffer("{../@EFormId}").append(attributePart).toString();
			} else {
				id = "{./@EFormId}";
			}
			return id;
		}
	}
}
