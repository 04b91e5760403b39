/*
 * Builds the XmlToEdit model of the form manifest. Each xmlToEdit element found anywhere in the
 * manifest becomes an XmlToEdit, filled from its item, container and viewContext attributes, then
 * from its editWith child, then from the chooseFragment elements under that child's
 * fragmentToInsert. For each xmlToEdit the chain runs process, processEditWithElement,
 * processChooseFragment and then one of the two version handlers, and the finished list replaces
 * the container's list at the end. Element names are built from the container's title through
 * StringUtil.addColon, and new attribute nodes are created in the manifest document. A missing or
 * malformed required value stops the whole pass with an EFormException.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.ChooseFragment;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.Slash;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlToEditProcessor {

	/**
	 * The list is handed to the container only after the loop finishes, so an exception on any
	 * xmlToEdit leaves the container's earlier list in place.
	 */
	public static void process(XsnContainer xsnContainer) throws EFormException {
		XMLDocument manifestXmlDocument = xsnContainer.getManifestXMLDocument();
		XMLElement eformXPathXmlElement = (XMLElement) manifestXmlDocument.getDocumentElement();
		NodeList nodeList = null;
		String title = xsnContainer.getTitle();

		StringBuffer buffer = new StringBuffer();
		buffer.append("//").append(StringUtil.addColon(title, "xmlToEdit"));
		// The leading "//" searches the whole manifest, so xmlToEdit elements at any depth are
		// collected.
		nodeList = XmlDocumentUtil.selectNodes(eformXPathXmlElement, buffer.toString(), 0,
				eformXPathXmlElement);

		// xml-to-edit标签生成容器
		LinkedList xmlToEdits = new LinkedList();

		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement xmlToEditElement = (XMLElement) nodeList.item(i);

			XmlToEdit xmlToEdit = new XmlToEdit();
			xmlToEdit.setName(xmlToEditElement.getAttribute("name"));
			xmlToEdit.setItem(xmlToEditElement.getAttribute("item"));
			xmlToEdit.setViewContext(xmlToEditElement.getAttribute("viewContext"));
			// DOM getAttribute returns an empty string for an absent attribute, so this check
			// rejects a missing item as well as an empty one; item is the only attribute here that
			// must be present.
			if (xmlToEdit.getItem().length() <= 0) {
				throw new EFormException("xmlToEdit no item", "XXP01");
			}
			xmlToEdit.setItem(Slash.addDoubleSlash(xmlToEdit.getItem()));

			xmlToEdit.setContainer(xmlToEditElement.getAttribute("container"));
			// An empty container is not passed to Slash.addDoubleSlash, so it stays the empty
			// string when none was given.
			if (xmlToEdit.getContainer().length() > 0) {
				xmlToEdit.setContainer(Slash.addDoubleSlash(xmlToEdit.getContainer()));
			}

			// Fills caption, component, type, removeAncestors, maxLength and the fragments in
			// place on xmlToEdit.
			processEditWithElement(xmlToEditElement, xmlToEdit, xsnContainer);

			xmlToEdits.add(xmlToEdit);

		}

		xsnContainer.setXmlToEdits(xmlToEdits);
	}

	private static void processEditWithElement(XMLElement xmlToEditElement, XmlToEdit xmlToEdit, XsnContainer xsnContainer)
			throws EFormException {
		String title = xsnContainer.getTitle();

		String expression = StringUtil.addColon(title, "editWith");

		// The expression has no leading slash, so only a direct editWith child of this xmlToEdit
		// can match, and only the first one is used.
		XMLElement editWithElement = (XMLElement) XmlDocumentUtil.selectSingleNode(xmlToEditElement, expression,
				xmlToEditElement);
		// Without editWith the method returns early and the caption, type, limits and
		// chooseFragments of this XmlToEdit are never set.
		if (editWithElement == null) {
			return;
		}

		xmlToEdit.setCaption(editWithElement.getAttribute("caption"));
		xmlToEdit.setComponent(editWithElement.getAttribute("component"));
		xmlToEdit.setType(editWithElement.getAttribute("type"));
		// type defaults to "plain" when the attribute is absent or empty.
		if (xmlToEdit.getType().length() <= 0) {
			xmlToEdit.setType("plain");
		}

		String removeAncestors = editWithElement.getAttribute("removeAncestors");
		if (removeAncestors.length() <= 0) {
			removeAncestors = "0";
		}

		// For the xReplace component any given removeAncestors is replaced by 0, so a non-numeric
		// value there never reaches parseInt.
		if (xmlToEdit.getComponent().equals("xReplace")) {
			removeAncestors = "0"; // 换入控件的xmlToEdit 不存在removeAncestors
									// 和maxLength 属性
		}

		// Text such as "2x" fails with code XXP01, the same code as a missing item; " 2" also
		// fails because parseInt does not trim.
		try {
			xmlToEdit.setRemoveAncestors(Integer.parseInt(removeAncestors));
		} catch (NumberFormatException e) {
			throw new EFormException("removeAncestors is not an integer", "XXP01");
		}

		// maxLength also defaults to 0, but a bad number is reported as XXP07, the code also used
		// when an innerFragment selects nothing.
		String maxLength = editWithElement.getAttribute("maxLength");
		if (maxLength.length() <= 0) {
			maxLength = "0";
		}
		try {
			xmlToEdit.setMaxLength(Integer.parseInt(maxLength));
		} catch (NumberFormatException e) {
			throw new EFormException("maxLength is not an integer", "XXP07");
		}

		processChooseFragment(editWithElement, xmlToEdit, xsnContainer);
	}

	private static void processChooseFragment(XMLElement editWithElement, XmlToEdit xmlToEdit, XsnContainer xsnContainer)
			throws EFormException {
		String title = xsnContainer.getTitle();

		// The path fragmentToInsert/chooseFragment is relative, so only chooseFragment elements
		// reached through a fragmentToInsert child of editWith are processed.
		StringBuffer expression = new StringBuffer();
		expression.append(
				StringUtil.addColon(title, "fragmentToInsert")).append("/").append(
				StringUtil.addColon(title, "chooseFragment"));

		NodeList nodeList = XmlDocumentUtil.selectNodes(editWithElement, expression.toString(), 0,
				editWithElement);

		LinkedList chooseFragments = new LinkedList();
		for (int i = 0; i < nodeList.getLength(); i++) {
			XMLElement chooseFragmentElement = (XMLElement) nodeList.item(i);
			// 处理版本1.0.0.0
			if (xsnContainer.getSolutionFormatVersion().equals("1.0.0.0")) {
				processSimpleChooseFragment(xsnContainer, chooseFragments, chooseFragmentElement);
			}
			// 处理版本1.100.0.0
			else if (xsnContainer.getSolutionFormatVersion().equals("1.100.0.0")) {
				processComplexChooseFragment(xsnContainer, xmlToEdit, chooseFragments, chooseFragmentElement);

			}

		}
		// Set whenever editWith exists, even when no chooseFragment matched, in which case the
		// list is empty.
		xmlToEdit.setChooseFragments(chooseFragments);
	}

	/**
	 * 处理version 为1.0.0.0 从xsn文件的xml-to-edit标签的choose-fragment标签生成ChooseFragment对象
	 * 
	 * @param xsnContainer
	 *            xsn文件
	 * @param chooseFragments
	 *            生成的ChooseFragment 对象容器
	 * @param chooseFragmentElement
	 *            choose-fragment 标签下的元素对象
	 * @throws EFormException
	 */
	private static void processSimpleChooseFragment(XsnContainer xsnContainer, List chooseFragments,
			XMLElement chooseFragmentElement) throws EFormException {
		String title = xsnContainer.getTitle();

		String parent = chooseFragmentElement.getAttribute("parent");
		if (parent.length() <= 0) {
			parent = ".";
		}
		ChooseFragment chooseFragment = new ChooseFragment();
		chooseFragment.setParent(parent);

		LinkedList children = new LinkedList(); // ChooseFragment 中需要追加到resource
												// 的XML节点（或节点的属性）容器
		for (int i = 0; i < chooseFragmentElement.getChildNodes().getLength(); i++) {
			Node node = chooseFragmentElement.getChildNodes().item(i);
			// Text and comment children are skipped; attributeName elements become new attribute
			// nodes and every other element child is deep-cloned, with document order kept.
			if (!(node instanceof XMLElement)) {
				continue;
			}
			XMLElement childElement = (XMLElement) node;
			if (childElement.getNodeName().equals(StringUtil.addColon(title, "attributeName"))) {
				XMLAttr attribute = buildAttribute(childElement, xsnContainer);
				children.add(attribute);
			}

			else {
				children.add(childElement.cloneNode(true));
			}
		}
		chooseFragment.addChildren(children);
		chooseFragments.add(chooseFragment);
	}

	/**
	 * 处理version 为1.100.0.0 从xsn文件的xml-to-edit标签的choose-fragment标签生成ChooseFragment对象
	 * 
	 * @param xsnContainer
	 *            xsn文件
	 * @param chooseFragments
	 *            生成的ChooseFragment 对象容器
	 * @param chooseFragmentElement
	 *            choose-fragment 标签下的元素对象
	 * @throws EFormException
	 */
	private static void processComplexChooseFragment(XsnContainer xsnContainer, XmlToEdit xmlToEdit,
			List chooseFragments, XMLElement chooseFragmentElement) throws EFormException {
		String title = xsnContainer.getTitle();
		// parent may stay empty; the loop below then uses only the computed relative paths.
		String parent = chooseFragmentElement.getAttribute("parent");
		String innerFragment = chooseFragmentElement.getAttribute("innerFragment");
		if (innerFragment.length() <= 0) {
			if (!xmlToEdit.getComponent().equals("xReplace")) {
				throw new EFormException("No innerFragment.", "XXP05");
			}
			innerFragment = "./*"; // 如果是换入控件且没有innerFragment 属性则在choose-fragment
									// 的下一层中的找到嵌入项作为innerFragment
		}
		XMLElement manifestEFormXPathElement = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		// innerFragment is evaluated relative to chooseFragment with the manifest root passed as
		// the last argument, and only the first match is used.
		NodeList nodeList = XmlDocumentUtil.selectNodes(chooseFragmentElement, innerFragment, 0,
				manifestEFormXPathElement);
		if (nodeList.getLength() <= 0) {
			throw new EFormException("No innerFragment data.", "XXP07");
		}

		XMLNode node = (XMLNode) nodeList.item(0);
		// A match that is not an element, for example from innerFragment "@x", is rejected with
		// XXP08.
		if (!(node instanceof XMLElement)) {
			throw new EFormException("Invalidate innerFragment: " + innerFragment, "XXP08");
		}

		// Worked example: for chooseFragment C containing a/b/E with innerFragment selecting E,
		// the loop makes three ChooseFragments, innermost first: parent "a/b" with a clone of E,
		// parent "a" with a clone of b (E inside), and parent "." with a clone of a; with parent
		// attribute "p" these parents become "p/a/b", "p/a" and "p/.".
		XMLElement currentElement = (XMLElement) node;

		// isAncestor starts from the match's parent, so "." selecting chooseFragment itself fails
		// here with XXP09, as does a node outside it; passing this check means the upward walk
		// below reaches chooseFragment.
		if (!isAncestor(chooseFragmentElement, currentElement)) {
			// innerFragment选择到的数据结点不是choose-fragment的子结点
			throw new EFormException("Invalidate innerFragment: " + innerFragment, "XXP09");
		}

		// 生成ChooseFragment
		while (!currentElement.equals(chooseFragmentElement)) {
			// 为每个祖先结点生成一个ChooseFragment对象
			ChooseFragment chooseFragment = new ChooseFragment(); // 创建ChooseFragment对象
			if (parent.length() > 0) {
				// 存在parent,解析为相对路径
				if (innerFragment != null && innerFragment.length() > 0) {
					chooseFragment.setParent(parent + "/" + getRelativePath(chooseFragmentElement, currentElement));
				}
				else {
					chooseFragment.setParent(parent);
				}
			}

			else {
				chooseFragment.setParent(getRelativePath(chooseFragmentElement, currentElement));
			}

			LinkedList children = new LinkedList(); // ChooseFragment 中需要追加到resource
													// 的XML节点（或节点的属性）容器

			for (int i = 0; i < chooseFragmentElement.getChildNodes().getLength(); i++) {
				Node childNode = chooseFragmentElement.getChildNodes().item(i);
				if (childNode instanceof XMLElement) {
					XMLElement childElement = (XMLElement) childNode;
					if (childElement.getNodeName().equals(StringUtil.addColon(title, "attributeName"))) {
						// childElement 表示属性值，格式化后添加进children
						XMLAttr attribute = buildAttribute(childElement, xsnContainer);
						children.add(attribute);
					}
				}
			}

			// 添加innerFragment
			children.add(currentElement.cloneNode(true));

			// 添加到choose-fragment 容器
			chooseFragment.addChildren(children);
			// After this the walk moves to the parent, so each level from the match up to the
			// direct child of chooseFragment adds one entry.
			chooseFragments.add(chooseFragment);

			// 处理下一祖先
			currentElement = (XMLElement) currentElement.getParentNode();
		}

	}

	private static ChooseFragment processChooseFragment2(XsnContainer xsnContainer,
			XMLElement chooseFragmentElement, String parent) throws EFormException {
		String title = xsnContainer.getTitle();
		ChooseFragment chooseFragment = new ChooseFragment();
		chooseFragment.setParent(parent);

		LinkedList children = new LinkedList(); // ChooseFragment 中需要追加到resource
												// 的XML节点（或节点的属性）容器

		for (int i = 0; i < chooseFragmentElement.getChildNodes().getLength(); i++) {
			Node node = chooseFragmentElement.getChildNodes().item(i);
			if (!(node instanceof XMLElement)) {
				continue;
			}
			XMLElement childElement = (XMLElement) node;
			if (childElement.getNodeName().equals(StringUtil.addColon(title, "attributeName"))) {
				XMLAttr attribute = buildAttribute(childElement, xsnContainer);
				children.add(attribute);
			}
			else {
				children.add(childElement.cloneNode(true));
			}
		}
		chooseFragment.addChildren(children);
		return chooseFragment;
	}

	/**
	 * 根据元素结点对应关系生成attribute结点
	 * 
	 * @param attributeElement
	 *            attribute Element
	 * @throws EFormException
	 */
	private static XMLAttr buildAttribute(XMLElement attributeElement, XsnContainer xsnContainer)
			throws EFormException {
		// The attribute element's "attribute" holds either a local name or prefix:localName, and
		// its "value" becomes the node value, which may be empty.
		XMLAttr attribute = null;

		String name = attributeElement.getAttribute("attribute");
		String value = attributeElement.getAttribute("value");

		// A missing name fails with XXP02.
		if (name.length() <= 0) {
			throw new EFormException("attributeData no name", "XXP02");
		}

		XMLDocument manifestXmlDocument = xsnContainer.getManifestXMLDocument();

		// StringTokenizer drops empty tokens, so ":x" counts as one token and "a:b:c" as three,
		// which falls through to XXP04.
		StringTokenizer stringTokenizer = new StringTokenizer(name, ":");

		if (stringTokenizer.countTokens() == 1) {
			// attribute字段仅为 localName
			String namespaceUri = manifestXmlDocument.resolveNamespacePrefix("");
			if (namespaceUri != null) {
				// 存在namespace
				attribute = (XMLAttr) manifestXmlDocument.createAttributeNS(namespaceUri, name);
				attribute.setValue(value);
			}
			else {
				attribute = (XMLAttr) manifestXmlDocument.createAttribute(name);
				attribute.setValue(value);
			}
		}
		else if (stringTokenizer.countTokens() == 2) {
			// attribute字段为prefix:localName 的结构
			String prefix = stringTokenizer.nextToken();
			String localName = stringTokenizer.nextToken();
			// The prefix must resolve through the manifest document, or XXP03 is thrown.
			String namespaceUri = manifestXmlDocument.resolveNamespacePrefix(prefix);
			if (namespaceUri == null) {
				throw new EFormException("attributeData name used invalidate namespace", "XXP03");
			}
			attribute = (XMLAttr) manifestXmlDocument.createAttributeNS(namespaceUri, localName);
			attribute.setValue(value);
		}

		else {
			throw new EFormException("attributeData error format", "XXP04");
		}
		return attribute;
	}

	/**
	 * 判断 currentElement是否为ancestor的后代结点
	 */
	private static boolean isAncestor(XMLElement ancestor, XMLElement currentElement) {

		// Starts at the parent, so an element is never its own ancestor, and the walk ends with
		// false at the first non-element such as the document node.
		XMLNode node = (XMLNode) currentElement.getParentNode();
		while (node != null) {
			if (!(node instanceof XMLElement)) {
				break;
			}
			if (node.equals(ancestor)) {
				return true;
			}
			node = (XMLNode) node.getParentNode();
		}
		return false;
	}

	/**
	 * 如果path为parent的后代节点，获得path的父节点相对parent的XPath路径
	 */
	private static String getRelativePath(XMLElement parent, XMLElement path) {
		// Callers first check with isAncestor that path lies inside parent. The result is the path
		// of path's parent, not of path itself: node names, prefixes included, joined by "/" from
		// the top, or "." when path's parent is parent.
		StringBuffer buffer = new StringBuffer();
		XMLElement currentElement = (XMLElement) path.getParentNode();
		while (!currentElement.equals(parent)) {
			buffer.insert(0, "/" + currentElement.getNodeName());
			currentElement = (XMLElement) currentElement.getParentNode();
		}

		if (buffer.length() > 0) {
			if (buffer.charAt(0) == '/') {
				buffer.deleteCharAt(0);
			}
		}
		else {
			buffer.append(".");
		}
		return buffer.toString();
	}
}
