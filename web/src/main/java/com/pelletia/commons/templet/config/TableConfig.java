/*
 * Represents a table holding named record configs and a role property, linked upward to its
 * TempletConfig. setRecordConfigs stores the list, indexes each record by name in insertion order
 * and points each record back at this table. RecordConfig.getTableConfig therefore returns
 * non-null only after that call.
 */
package com.pelletia.commons.templet.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表配置类，主要用于模板表配置。
 * 
 */
public class TableConfig extends NormalConfig {
	/**
	 * 记录配置集合
	 */
	private List recordConfigs;
	/**
	 * 记录配置map
	 */
	private Map recordConfigsMap;
	/**
	 * 角色属性
	 */
	private String roleProperty;
	/**
	 * 模板配置
	 */
	private TempletConfig templetConfig = null;

	/**
	 * 构造函数
	 */
	public TableConfig() {
		recordConfigs = null;
		recordConfigsMap = new LinkedHashMap();
	}

	/**
	 * 根据记录名得到记录配置
	 */
	public RecordConfig getRecordConfig(String recordName) {
		return (RecordConfig) recordConfigsMap.get(recordName);
	}

	/**
	 * 得到记录配置集合
	 */
	public List getRecordConfigs() {
		return recordConfigs;
	}

	/**
	 * 得到记录配置map
	 */
	public Map getRecordConfigsMap() {
		return recordConfigsMap;
	}

	/**
	 * 得到角色属性
	 */
	public String getRoleProperty() {
		return roleProperty;
	}

	/**
	 * 得到模板配置
	 */
	public TempletConfig getTempletConfig() {
		return templetConfig;
	}

	/**
	 * 设置记录配置
	 */
	public void setRecordConfigs(List recordConfigs) {
		// The list must not be null. A repeated record name leaves only the later record in the
		// map, while the list keeps both.
		this.recordConfigs = recordConfigs;
		for (Iterator iter = this.recordConfigs.iterator(); iter.hasNext();) {
			RecordConfig recordConfig = (RecordConfig) iter.next();
			recordConfigsMap.put(recordConfig.getName(), recordConfig);
			recordConfig.setTableConfig(this);
		}
	}

	/**
	 * 设置角色属性
	 */
	public void setRoleProperty(String roleProperty) {
		this.roleProperty = roleProperty;
	}

	/**
	 * 设置模板配置
	 */
	public void setTempletConfig(TempletConfig templetConfig) {
		this.templetConfig = templetConfig;
	}

}
