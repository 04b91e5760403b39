/*
 * Holds template-wide defaults: four action-type settings and a map of inner-tag configs keyed by
 * tag name. The instance is read through getTempletGlobalConfig from Config under the name
 * "templet.global". TempletConfig's action getters call that method whenever their own value is
 * null. getTagConfig turns a missing tag into an exception rather than returning null.
 */
package com.pelletia.commons.templet.config;

import com.pelletia.commons.config.Config;

import java.util.Map;

/**
 * 模板全局的配置信息类。
 * 
 */
public class TempletGlobalConfig {

	/**
	 * 默认动作属性
	 */
	private String defaultActionProperty = null; // 默认的actionType属性
	/**
	 * 增加的默认动作属性值
	 */
	private String defaultAddActionPropertyValue = null; // 默认的add的actionType属性值
	/**
	 * 更新的动作属性值
	 */
	private String defaultUpdateActionPropertyValue = null; // 默认的update的actionType属性值

	/**
	 * 原始的默认动作属性值
	 */
	private String defaultReadOnlyActionPropertyValue = null; // 默认的readOnly的actionType属性值

	/**
	 * 内部标签配置
	 */
	private Map innerTagConfigs = null;

	/**
	 * The constructor is private, so no other class can create an instance with new. Code here
	 * obtains the instance through the Config lookup in getTempletGlobalConfig.
	 */
	private TempletGlobalConfig() {

	}

	/**
	 * 得到默认的动作属性
	 */
	public String getDefaultActionProperty() {
		return this.defaultActionProperty;
	}

	/**
	 * 得到默认的增加的动作属性值
	 */
	public String getDefaultAddActionPropertyValue() {
		return this.defaultAddActionPropertyValue;
	}

	/**
	 * 得到默认原始动作属性值
	 */
	public String getDefaultReadOnlyActionPropertyValue() {
		return this.defaultReadOnlyActionPropertyValue;
	}

	/**
	 * 得到默认更新动作属性值
	 */
	public String getDefaultUpdateActionPropertyValue() {
		return this.defaultUpdateActionPropertyValue;
	}

	/**
	 * 得到内部标签配置
	 */
	public Map getInnerTagConfigs() {
		return this.innerTagConfigs;
	}

	/**
	 * 根据标签名得到标签配置
	 */
	public InnerTagConfig getTagConfig(String tagName)
			throws IllegalStateException {
		// Needs setInnerTagConfigs to have run, since the map is used directly. A tag absent from
		// the map raises IllegalStateException naming the tag.
		InnerTagConfig innerTagConfig = (InnerTagConfig) getInnerTagConfigs()
				.get(tagName);
		if (innerTagConfig == null)
			throw new IllegalStateException("InnerTagConfig identified by '"
					+ tagName + "' not exist!");
		return innerTagConfig;
	}

	/**
	 * 得到模板全局配置
	 */
	public static TempletGlobalConfig getTempletGlobalConfig() {
		// Performs the Config lookup on every call and casts whatever Config.getBean returns, so a
		// null result reaches the caller unchanged.
		return (TempletGlobalConfig) Config.getBean("templet.global");
	}

	/**
	 * 设置默认的动作属性
	 */
	public void setDefaultActionProperty(String actionProperty) {
		this.defaultActionProperty = actionProperty;
	}

	/**
	 * 设置增加的默认动作属性值
	 */
	public void setDefaultAddActionPropertyValue(
			String addActionPropertyValue) {
		this.defaultAddActionPropertyValue = addActionPropertyValue;
	}

	/**
	 * 设置默认原始的动作属性值
	 */
	public void setDefaultReadOnlyActionPropertyValue(
			String readOnlyActionPropertyValue) {
		this.defaultReadOnlyActionPropertyValue = readOnlyActionPropertyValue;
	}

	/**
	 * 设置默认更新动作属性值
	 */
	public void setDefaultUpdateActionPropertyValue(
			String updateActionPropertyValue) {
		this.defaultUpdateActionPropertyValue = updateActionPropertyValue;
	}

	/**
	 * 设置内部标签配置
	 */
	public void setInnerTagConfigs(Map innerTagConfigs) {
		this.innerTagConfigs = innerTagConfigs;
	}

}
