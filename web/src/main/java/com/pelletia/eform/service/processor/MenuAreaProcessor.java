/*
 * Builds one context-menu tree per view from the manifest and stores the trees in the container in
 * view order. Each tree starts with the items from that view's menuArea named
 * msoStructuralEditingContextMenu. After them come a separator, a switch-view button for every
 * view, another separator and a Disable Error Formatting button. buildMenu and buildButton recurse
 * over nested menu and button elements, and putMenuElement ties each button to its xmlToEdit
 * entry. The container's views, prefix and xmlToEdits must therefore already be filled.
 */
package com.pelletia.eform.service.processor;

import com.pelletia.eform.service.controls.MenuElement;
import com.pelletia.eform.service.controls.View;
import com.pelletia.eform.service.controls.XmlToEdit;
import com.pelletia.eform.service.controls.XsnContainer;
import com.pelletia.eform.service.exception.EFormException;
import com.pelletia.eform.service.util.StringUtil;
import com.pelletia.eform.service.util.XmlDocumentUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.NodeList;

public class MenuAreaProcessor {
	/**
	 * 处理views节点下的menuArea
	 * 
	 */
	public static void process(XsnContainer xsnContainer) throws EFormException {
		XMLElement root = (XMLElement) xsnContainer.getManifestXMLDocument().getDocumentElement();
		String prex = xsnContainer.getTitle();

		LinkedList rootMenuElements = new LinkedList();

		List views = xsnContainer.getViews();

		for (int i = 0; i < views.size(); i++) {
			View view = (View) views.get(i);

			MenuElement rootMenuElement = new MenuElement();
			rootMenuElement.setType("menu");
			rootMenuElement.setIndex("xdoc.contextmenu.");
			LinkedList menuElements = new LinkedList();

			StringBuffer sbf = new StringBuffer();
			sbf.append("//").append(StringUtil.addColon(prex, "view")).append(new StringBuffer().append("[@name='").append(view.getName()).append("']").toString()).append("/").append(StringUtil.addColon(prex, "menuArea")).append("[@name='")
					.append("msoStructuralEditingContextMenu").append("']");
			XMLElement menuAreaNode = (XMLElement) XmlDocumentUtil.selectSingleNode(root, sbf.toString(), xsnContainer.getXMLNSResolver());

			int itemIndex = 0;
			if (menuAreaNode != null) {
				NodeList items = menuAreaNode.getChildNodes();

				for (int j = 0; j < items.getLength(); j++) {

					if (items.item(j) instanceof XMLElement) {
						XMLElement node = (XMLElement) items.item(j);
						/* 判断menu元素 */
						if (node.getNodeName().equals(StringUtil.addColon(prex, "menu"))) {
							buildMenu(xsnContainer, node, menuElements, itemIndex + ".");
						}
						/* 判断button元素 */
						else if (node.getNodeName().equals(StringUtil.addColon(prex, "button"))) {
							buildButton(xsnContainer, node, menuElements, itemIndex + ".");
						}
						// The counter advances for every element child, even one that is neither a
						// menu nor a button, so such children leave gaps in the indexes; buttons
						// later dropped by putMenuElement also keep their slot.
						itemIndex++;
					}
				}
			}

			/* 处理在view下的menu下多个button元素后的separator. */
			if (menuElements.size() > 0) {
				MenuElement separatorMenuElement = new MenuElement();
				separatorMenuElement.setType("separator");
				separatorMenuElement.setAction("none");
				separatorMenuElement.setIndex(itemIndex + ".");
				menuElements.add(separatorMenuElement);
				itemIndex++;
			}

			/* 处理所有view按钮 */
			int buttonCount = menuElements.size() > 0 ? itemIndex : 0;
			// View buttons continue the numbering after the separator only when custom items
			// exist. Two custom buttons and two views give separator 2., view buttons 3. and 4.,
			// separator 5. and Disable Error Formatting 6.; with no custom items, the view buttons
			// start at 0.
			for (int j = 0; j < views.size(); j++) {
				View viewButton = (View) views.get(j);

				MenuElement buttonMenuElement = new MenuElement();
				buttonMenuElement.setType("button");
				buttonMenuElement.setText(viewButton.getCaption());
				buttonMenuElement.setIndex((j + buttonCount) + ".");
				buttonMenuElement.setAction("switchView");
				/* 这里的component中存放了view编号 */
				buttonMenuElement.setComponent(viewButton.getViewNo());
				// View buttons carry the target view's viewNo as their component and an empty
				// attached xmlToEdit, and they are added directly without passing through
				// putMenuElement.
				buttonMenuElement.setAttachedXmlToEdit("");

				menuElements.add(buttonMenuElement);
			}

			/* 处理在view下的menu下view元素后的separator. */
			if (menuElements.size() > 0) {
				// By this point the list holds a button for each view, so this block runs whenever
				// the container has at least one view.
				MenuElement separatorMenuElement = new MenuElement();
				separatorMenuElement.setType("separator");
				separatorMenuElement.setAction("none");
				separatorMenuElement.setIndex((buttonCount + views.size()) + ".");
				menuElements.add(separatorMenuElement);

				/* 处理Disable Error Formatting */
				MenuElement disableErrorFormatting = new MenuElement();
				disableErrorFormatting.setType("button");
				disableErrorFormatting.setText("Disable Error Formatting");
				disableErrorFormatting.setIndex((buttonCount + views.size() + 1) + ".");
				disableErrorFormatting.setAction("noErrorFormatting");
				disableErrorFormatting.setComponent("");
				disableErrorFormatting.setAttachedXmlToEdit("");
				menuElements.add(disableErrorFormatting);
			}
			rootMenuElement.setChildren(menuElements);
			rootMenuElements.add(rootMenuElement);
		}
		xsnContainer.setMenuElements(rootMenuElements);
	}

	/**
	 * build menu的结构
	 * 
	 */
	private static void buildMenu(XsnContainer xsnContainer, XMLElement menuNode, List menuElements, String index) throws EFormException {
		String prex = xsnContainer.getTitle();
		/* caption in menu */
		String caption = menuNode.getAttribute("caption");
		if (caption.length() <= 0) {
			// An empty caption aborts the whole run with XMPW01 rather than skipping the menu.
			throw new EFormException("menu no caption", "XMPW01");
		}
		MenuElement thisMenuElement = new MenuElement();
		thisMenuElement.setType("menu");
		thisMenuElement.setText(caption);
		thisMenuElement.setIndex(index);
		// The menu entry is added to the parent list before its children are built. Its children
		// get indexes that extend its own, so a menu at 1. numbers its children 1.0., 1.1. and so
		// on.
		menuElements.add(thisMenuElement);

		LinkedList currentMenuElements = new LinkedList();
		int itemIndex = 0;
		NodeList items = menuNode.getChildNodes();
		for (int i = 0; i < items.getLength(); i++) {
			if (items.item(i) instanceof XMLElement) {
				XMLElement node = (XMLElement) items.item(i);
				/* 判断menu元素 */
				if (node.getNodeName().equals(StringUtil.addColon(prex, "menu"))) {
					buildMenu(xsnContainer, node, currentMenuElements, index + itemIndex + ".");
				}
				/* button元素 */
				else if (node.getNodeName().equals(StringUtil.addColon(prex, "button"))) {
					buildButton(xsnContainer, node, currentMenuElements, index + itemIndex + ".");
				}
				itemIndex++;
			}
		}
		thisMenuElement.setChildren(currentMenuElements);
	}

	/**
	 * build button的结构
	 */
	private static void buildButton(XsnContainer xsnContainer, XMLElement buttonNode, List menuElements, String index) throws EFormException {

		/* button caption */
		String caption = buttonNode.getAttribute("caption");
		if (caption.length() <= 0) {
			throw new EFormException("button no caption", "XMPW02");
		}

		/* xmlToEdit attr in button */
		String xmlToEdit = buttonNode.getAttribute("xmlToEdit");
		if (xmlToEdit.length() <= 0) {
			throw new EFormException("button no xmlToEdit", "XMPW03");
		}

		/* action attr in button */
		String actionStr = buttonNode.getAttribute("action");
		if (actionStr.length() <= 0) {
			throw new EFormException("button no action", "XMPW04");
		} else {
			// StringTokenizer treats each colon as a delimiter, so comp::act and comp:act both
			// yield the two tokens comp and act; any input yielding another count raises XMPW05.
			StringTokenizer st = new StringTokenizer(actionStr, "::");
			if (st.countTokens() != 2) {
				throw new EFormException("button action invalid format", "XMPW05");
			}
			String componentName = st.nextToken();
			String actionName = st.nextToken();

			MenuElement thisMenuElement = new MenuElement();
			thisMenuElement.setType("button");
			thisMenuElement.setAction(actionName);
			thisMenuElement.setText(caption);
			/* component为action中"::"前面的部分 */
			thisMenuElement.setComponent(componentName);
			thisMenuElement.setAttachedXmlToEdit(xmlToEdit);

			thisMenuElement.setIndex(index);

			// The button is not added here; putMenuElement decides whether it is kept.
			putMenuElement(xsnContainer, menuElements, thisMenuElement);
		}
	}
	
	/**
	 * Looks up the xmlToEdit whose name equals the button's attached name and copies its item onto
	 * the button; a button with no matching entry is dropped silently.
	 */
	private static void putMenuElement(XsnContainer xsnContainer, List menuElements, MenuElement thisMenuElement){
		XmlToEdit xmlToEdit = null;
		List xmlToEdits = xsnContainer.getXmlToEdits();
		for(int i = 0;i < xmlToEdits.size();i++){
			XmlToEdit xmlToEditSingle = (XmlToEdit)xmlToEdits.get(i);
			if(xmlToEditSingle.getName().equals(thisMenuElement.getAttachedXmlToEdit())){
				thisMenuElement.setItem(xmlToEditSingle.getItem());
				xmlToEdit = xmlToEditSingle;
				break;
			}
		}
		if(xmlToEdit==null){
			return;
		}
		// A button is also skipped when a sibling in the same list already has an equal action,
		// component and item and the matched xmlToEdit has a non-empty viewContext. Entries with
		// any of those three null never count as matches.
		for(int i = 0;i < menuElements.size();i++){
			MenuElement existMenuElement = (MenuElement)menuElements.get(i);
			if(existMenuElement.getAction()!=null
					&&existMenuElement.getComponent()!=null
					&&existMenuElement.getItem()!=null){
				if(			existMenuElement.getAction().equals(thisMenuElement.getAction())
						&&existMenuElement.getComponent().equals(thisMenuElement.getComponent())
						&&existMenuElement.getItem().equals(thisMenuElement.getItem())){
					if(xmlToEdit.getViewContext()!=null&&xmlToEdit.getViewContext().length()>0){
						return;
					}
				}
			}
		}
		menuElements.add(thisMenuElement);
	}
}
