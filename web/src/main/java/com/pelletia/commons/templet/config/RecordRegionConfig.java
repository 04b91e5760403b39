/*
 * Represents a named region of fields with a column count and a link to its record.
 * setFieldConfigs indexes the fields by name, chains each to the next and gives each its
 * back-link. RecordConfig extends this class and merges the regions' field maps into its own.
 */
package com.pelletia.commons.templet.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录域配置类，主要用于字段设置。
 * 
 */
public class RecordRegionConfig extends NormalConfig {

	/**
	 * 列数
	 */
	private int colspan;
	/**
	 * 字段设置
	 */
	private List fieldConfigs = null;
	/**
	 * 字段设置map
	 */
	protected Map fieldConfigsMap = new LinkedHashMap();
	/**
	 * 记录配置
	 */
	private RecordConfig recordConfig = null;

	/**
	 * 构造函数
	 */
	public RecordRegionConfig() {
		// The column count starts at -1 until setColspan supplies a value.
		colspan = -1;
	}

	/**
	 * 得到列数
	 */
	public int getColspan() {
		return colspan;
	}

	/**
	 * 根据字段名得到字段配置
	 */
	public FieldConfig getFieldConfig(String fieldName) {
		return (FieldConfig) fieldConfigsMap.get(fieldName);
	}

	/**
	 * 得到字段集合
	 */
	public List getFieldConfigs() {
		return fieldConfigs;
	}

	/**
	 * 得到字段map
	 */
	public Map getFieldConfigsMap() {
		return fieldConfigsMap;
	}

	/**
	 * 得到记录配置
	 */
	public RecordConfig getRecordConfig() {
		return recordConfig;
	}

	/**
	 * 设置列数
	 */
	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	/**
	 * 设置字段，并把每个字段链接到下一个字段
	 */
	public void setFieldConfigs(List fieldConfigs) {
		// For fields [a, b, c] it sets a's next name to b and b's to c, and leaves c's next name
		// as it was. Each field also gets this region as its owner. The map gains entries without
		// clearing earlier ones, and a repeated name replaces the earlier field.
		this.fieldConfigs = fieldConfigs;
		FieldConfig prefieldConfig = null;
		for (Iterator iter = this.fieldConfigs.iterator(); iter.hasNext();) {
			FieldConfig fieldConfig = (FieldConfig) iter.next();
			if (prefieldConfig != null) {
				prefieldConfig.setNextFieldName(fieldConfig.getName());
			}
			prefieldConfig = fieldConfig;
			fieldConfigsMap.put(fieldConfig.getName(), fieldConfig);
			fieldConfig.setRecordRegionConfig(this);
		}
	}

	/**
	 * 设置记录配置
	 */
	public void setRecordConfig(RecordConfig recordConfig) {
		this.recordConfig = recordConfig;
	}

}
