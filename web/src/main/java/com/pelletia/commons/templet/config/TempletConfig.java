/*
 * Represents a named template: table configs indexed by name, a user JavaScript list, a property
 * string and four action-type settings. It also holds a bean name that defaults to the Struts html
 * taglib's default form-bean key. Each action setting left null falls back to the matching default
 * in TempletGlobalConfig on first read. getTempletConfig loads a template from Config by name, and
 * setTableConfigs links each table back to it. Fields reach these settings through their record
 * and that record's table.
 */
package com.pelletia.commons.templet.config;

import com.pelletia.commons.config.Config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 模板配置类，用于进行模板数据的获取，加载等操作。模板间用元数据表连接，模板可根据元数据属性进行数据的加载操作。
 *
 */
public class TempletConfig extends NormalConfig {
	/**
	 * 动作属性
	 */
	private String actionProperty = null; // 默认的actionType属性
	/**
	 * 增加的动作属性值
	 */
	private String addActionPropertyValue = null; // 默认的add的actionType属性值
	/**
	 * 更新的动作属性值
	 */
	private String updateActionPropertyValue = null; // 默认的update的actionType属性值

	/**
	 * 原始动作属性值
	 */
	private String readOnlyActionPropertyValue = null; // 默认的readOnly的actionType属性值

	/**
	 * 表配置
	 */
	private List tableConfigs = null;
	/**
	 * 表配置map
	 */
	private Map tableConfigsMap = new LinkedHashMap();
	/**
	 * 用户扩展js
	 */
	private List userExtendJS = null;
	/**
	 * 属性
	 */
	private String property = null;
	/**
	 * bean名
	 */
	private String beanName = "org.apache.struts.taglib.html.BEAN"; // 默认的bean名

	/**
	 * 得到动作属性
	 */
	public String getActionProperty() {
		// Falls back to the global default on first read and caches it, so later changes to the
		// global setting do not reach this template. If the global value is also null, the field
		// stays null and the global config is fetched again on each call.
		if (actionProperty == null) {
			actionProperty = TempletGlobalConfig.getTempletGlobalConfig()
					.getDefaultActionProperty();
		}
		return actionProperty;
	}

	/**
	 * 得到添加的动作属性值
	 */
	public String getAddActionPropertyValue() {
		// Uses the same fallback and caching as getActionProperty, for the add value.
		if (addActionPropertyValue == null) {
			addActionPropertyValue = TempletGlobalConfig
					.getTempletGlobalConfig()
					.getDefaultAddActionPropertyValue();
		}
		return addActionPropertyValue;
	}

	/**
	 * 得到bean名
	 */
	public String getBeanName() {
		return beanName;
	}

	/**
	 * 得到属性
	 */
	public String getProperty() {
		return property;
	}

	/**
	 * 得到原始动作属性值
	 */
	public String getReadOnlyActionPropertyValue() {
		// Uses the same fallback and caching as getActionProperty, for the read-only value.
		if (readOnlyActionPropertyValue == null) {
			readOnlyActionPropertyValue = TempletGlobalConfig
					.getTempletGlobalConfig()
					.getDefaultReadOnlyActionPropertyValue();
		}
		return readOnlyActionPropertyValue;
	}

	/**
	 * 根据表名得到表配置
	 */
	public TableConfig getTableConfig(String tableName) {
		return (TableConfig) tableConfigsMap.get(tableName);
	}

	/**
	 * 得到表配置集合
	 */
	public List getTableConfigs() {
		return tableConfigs;
	}

	/**
	 * 得到表配置map
	 */
	public Map getTableConfigsMap() {
		return tableConfigsMap;
	}

	/**
	 * 根据模板名得到相应的模板配置
	 */
	public static TempletConfig getTempletConfig(String templetName) {
		// Looks up the bean named "templet." plus the template name, so "orders" is fetched as
		// "templet.orders". A missing bean raises IllegalArgumentException.
		TempletConfig templetConfig = (TempletConfig) Config.getBean("templet."
				+ templetName);
		if (templetConfig == null) {
			throw new IllegalArgumentException("Templet identified by '"
					+ templetName + " not exist!");
		}
		// Writes the lookup name onto the returned config, overwriting any name it held, so that
		// getName() matches the key used here.
		templetConfig.setName(templetName);
		return templetConfig;
	}

	/**
	 * 得到更新动作属性值
	 */
	public String getUpdateActionPropertyValue() {
		// Uses the same fallback and caching as getActionProperty, for the update value.
		if (updateActionPropertyValue == null) {
			updateActionPropertyValue = TempletGlobalConfig
					.getTempletGlobalConfig()
					.getDefaultUpdateActionPropertyValue();
		}
		return updateActionPropertyValue;
	}

	/**
	 * 得到用户扩展js
	 */
	public List getUserExtendJS() {
		return userExtendJS;
	}

	/**
	 * 设置动作属性
	 */
	public void setActionProperty(String actionProperty) {
		this.actionProperty = actionProperty;
	}

	/**
	 * 设置添加动作属性值
	 */
	public void setAddActionPropertyValue(String addActionPropertyValue) {
		this.addActionPropertyValue = addActionPropertyValue;
	}

	/**
	 * 设置beanname
	 */
	public void setBeanName(String beanName) {
		this.beanName = beanName;
	}

	/**
	 * 设置属性
	 */
	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * 设置原始属性值
	 */
	public void setReadOnlyActionPropertyValue(
			String readOnlyActionPropertyValue) {
		this.readOnlyActionPropertyValue = readOnlyActionPropertyValue;
	}

	/**
	 * 设置表配置
	 */
	public void setTableConfigs(List tableConfigs) {
		// The list must not be null. Each table is pointed back at this template and indexed by
		// name, and a later duplicate name replaces an earlier one in the map.
		this.tableConfigs = tableConfigs;
		for (Iterator iter = this.tableConfigs.iterator(); iter.hasNext();) {
			TableConfig tableConfig = (TableConfig) iter.next();
			tableConfig.setTempletConfig(this);
			tableConfigsMap.put(tableConfig.getName(), tableConfig);
		}
	}

	/**
	 * 设置更新动作属性值
	 */
	public void setUpdateActionPropertyValue(String updateActionPropertyValue) {
		this.updateActionPropertyValue = updateActionPropertyValue;
	}

	/**
	 * 设置用户自定义js
	 */
	public void setUserExtendJS(List userExtendJS) {
		this.userExtendJS = userExtendJS;
	}

}
