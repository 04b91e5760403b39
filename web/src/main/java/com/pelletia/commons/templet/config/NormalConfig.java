/*
 * Base for every config type here, holding a name, a label name, a description and an attribute
 * map. Subclasses key their lookup maps by getName(), so when two children share a name, only the
 * later one is reachable through the map.
 */
package com.pelletia.commons.templet.config;

import java.util.Map;

/**
 * 表示一般数据字段的普通配置类，主要用于设置个相关属性。
 * 
 */
public abstract class NormalConfig {
	/**
	 * 属性集合
	 */
	private Map attributes;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 标签名
	 */
	private String labelName;
	/**
	 * 名称
	 */
	private String name;

	/**
	 * 得到属性集合
	 */
	public Map getAttributes() {
		// Returns the stored map as is, which is null unless setAttributes ran.
		return attributes;
	}

	/**
	 * 得到描述
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 得到标签名
	 */
	public String getLabelName() {
		return labelName;
	}

	/**
	 * 得到名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置属性集合
	 */
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	/**
	 * 设置描述信息
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 设置标签名
	 */
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * 设置名称
	 */
	public void setName(String name) {
		this.name = name;
	}

}
