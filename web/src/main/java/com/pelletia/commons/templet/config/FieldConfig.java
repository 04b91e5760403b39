/*
 * Holds one field's settings: input type, a ';'-separated input-property string, a field name to
 * copy from, a combine name and an update-read-only flag. It also links to the next field and to
 * its owning region. RecordRegionConfig.setFieldConfigs fills in both links, so getRecordConfig
 * depends on that call having run. getInputPropertiesMap parses the property string lazily into a
 * map.
 */
package com.pelletia.commons.templet.config;

import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 域配置类，主要用于设置字段相关属性。 继承自NormalConfig类。
 * 
 */
public class FieldConfig extends NormalConfig {

	/**
	 * 字段名
	 */
	private String combineName;
	/**
	 * 复制的字段名
	 */
	private String copyFrom;
	/**
	 * 输入属性
	 */
	private String inputProperties;
	/**
	 * 输入属性集合
	 */
	private Map inputPropertiesMap;
	/**
	 * 输入类型
	 */
	private String inputType;

	/**
	 * 下一个字段名
	 */
	private String nextFieldName;
	/**
	 * 记录域配置
	 */
	private RecordRegionConfig recordRegionConfig = null;
	/**
	 * 更新时是否只读
	 */
	private boolean updateReadOnly = false;

	public FieldConfig() {
		
	}

	/**
	 * 得到字段名
	 */
	public String getCombineName() {
		return combineName;
	}

	/**
	 * 得到要复制的字段
	 */
	public String getCopyFrom() {
		return copyFrom;
	}

	/**
	 * 得到输入属性
	 */
	public String getInputProperties() {
		return inputProperties;
	}

	/**
	 * 得到输入属性集合
	 */
	public Map getInputPropertiesMap() {
		// Once a map has been built it is cached, and a later setInputProperties call does not
		// refresh it. While the string is null, a new empty map is returned on each call and
		// nothing is cached, so properties set afterwards are still parsed. The entries come from
		// StringUtil.splitString with the ';' separator.
		if (inputPropertiesMap == null) {
			if (getInputProperties() == null) {
				return new HashMap();
			}
			inputPropertiesMap = new HashMap();
			String[] inputProperties = getInputProperties().split(";");
			ArrayList inp = StringUtil.splitString(getInputProperties(), ";");
			for (int i = 0; i < inp.size(); i++) {
				String input = (String) inp.get(i);
				// An entry without '=' is skipped. The key is the text before the first '=' and the
				// value is the rest, so "size=10=x" gives key "size" and value "10=x".
				int index = input.indexOf("=");
				if (index < 0)
					continue;
				String key = input.substring(0, index), value = input
						.substring(index + 1);
				inputPropertiesMap.put(key, value);
			}
		}
		return inputPropertiesMap;
	}

	/**
	 * 得到输入类型
	 */
	public String getInputType() {
		return inputType;
	}

	/**
	 * 得到下一个字段名
	 */
	public String getNextFieldName() {
		return nextFieldName;
	}

	/**
	 * 得到记录配置
	 */
	public RecordConfig getRecordConfig() {
		// Goes through the owning region, so recordRegionConfig must be set first. When that
		// region is itself a RecordConfig, its overriding getRecordConfig returns the record.
		return getRecordRegionConfig().getRecordConfig();
	}

	/**
	 * 得到记录域配置
	 */
	public RecordRegionConfig getRecordRegionConfig() {
		return recordRegionConfig;
	}

	/**
	 * 是否只读
	 */
	public boolean isUpdateReadOnly() {
		return updateReadOnly;
	}

	/**
	 * 设置字段名
	 */
	public void setCombineName(String combineName) {
		this.combineName = combineName;
	}

	/**
	 * 设置要复制的字段名
	 */
	public void setCopyFrom(String copyFrom) {
		this.copyFrom = copyFrom;
	}

	/**
	 * 设置输入属性
	 */
	public void setInputProperties(String inputProperties) {
		this.inputProperties = inputProperties;
	}

	/**
	 * 设置输入类型
	 */
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	/**
	 * 设置下一个字段名
	 */
	public void setNextFieldName(String fieldName) {
		nextFieldName = fieldName;
	}

	/**
	 * 设置记录域配置
	 */
	public void setRecordRegionConfig(RecordRegionConfig recordRegionConfig) {
		this.recordRegionConfig = recordRegionConfig;
	}

	/**
	 * 设置是否只读
	 */
	public void setUpdateReadOnly(boolean updateReadOnly) {
		this.updateReadOnly = updateReadOnly;
	}

}
