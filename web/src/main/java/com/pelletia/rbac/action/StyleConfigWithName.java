package com.pelletia.rbac.action;

import com.pelletia.commons.tag.theme.StyleConfig;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * StyleConfig与Name(style key)对应的类.
 */
public class StyleConfigWithName {
	/** 当前风格样式. */
	private boolean current = false;

	/** name(style key). */
	private String name;

	/** StyleConfig. */
	private StyleConfig style = null;

	/**
	 * getName
	 * 
	 * @return name
	 */
	public String getName() {
		// This is the style key, the same key the theme's style map uses.
		return name;
	}

	/**
	 * getStyle
	 * 
	 * @return style
	 */
	public StyleConfig getStyle() {
		return style;
	}

	/**
	 * isCurrent
	 * 
	 * @return current
	 */
	public boolean isCurrent() {
		// Defaults to false. It is set to true only for the entry whose key equals the chosen
		// style name.
		return current;
	}

	/**
	 * setCurrent
	 * 
	 * @param current
	 *            current
	 */
	public void setCurrent(boolean current) {
		this.current = current;
	}

	/**
	 * setName
	 * 
	 * @param name
	 *            name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * setStyle
	 * 
	 * @param style
	 *            style
	 */
	public void setStyle(StyleConfig style) {
		this.style = style;
	}
}
