/*
 * A mutable bean for one editable item's settings, filled through its setters and read through its
 * getters, with no logic of its own. Every String field starts as "" rather than null, type starts
 * as "plain" and both numbers start at 0, so an unset bean returns these values.
 */
package com.pelletia.eform.service.controls;

import java.util.ArrayList;
import java.util.List;

/**
 * An xmlToEdit of the manifest: the repeating, optional or replaceable part (item) in its container and how it is edited.
 */
public class XmlToEdit {
	private String name = "";
	private String item = "";
	private String container = "";
	private String viewContext = "";
	private String caption = "";
	private String component = "";
	private String type = "plain";
	private int removeAncestors = 0;
	private int maxLength = 0;
	/**
	 * A raw list with no element type fixed here. getChooseFragments returns this same list, not a
	 * copy, so a caller's changes to it change this bean.
	 */
	private List chooseFragments = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getContainer() {
		return container;
	}

	public void setContainer(String container) {
		this.container = container;
	}

	public String getViewContext() {
		return viewContext;
	}

	public void setViewContext(String viewContext) {
		this.viewContext = viewContext;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRemoveAncestors() {
		return removeAncestors;
	}

	public void setRemoveAncestors(int removeAncestors) {
		this.removeAncestors = removeAncestors;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public List getChooseFragments() {
		return chooseFragments;
	}

	/**
	 * Stores the caller's list itself, so later changes to it show through getChooseFragments, and
	 * passing null makes that getter return null.
	 */
	public void setChooseFragments(List chooseFragments) {
		this.chooseFragments = chooseFragments;
	}

}
