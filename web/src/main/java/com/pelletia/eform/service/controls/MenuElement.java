/*
 * Holds one menu or toolbar entry as plain string properties plus a list of child entries, which
 * lets entries nest into a tree. The accessors only store and return references, so changes made
 * through getChildren reach this entry directly.
 */
package com.pelletia.eform.service.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of a form's context menu or toolbar: a menu, a button or a separator, with its children.
 */
public class MenuElement {
	private String type = null;
	private String index = null;
	private String text = null;
	private String action = null;
	private String component = null;
	private String attachedXmlToEdit = null;
	private String item = null;
	/**
	 * Starts as an empty list, so getChildren returns a list until setChildren replaces it;
	 * setChildren stores the given reference without copying.
	 */
	private List children = new ArrayList();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getAttachedXmlToEdit() {
		return attachedXmlToEdit;
	}

	public void setAttachedXmlToEdit(String attachedXmlToEdit) {
		this.attachedXmlToEdit = attachedXmlToEdit;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

}
