/*
 * Represents a record that is itself a region and can also hold named sub-regions and
 * combined-field settings. setRecordRegionConfigs registers each region by name and copies its
 * fields into the record's own field map. setCombineConfigs indexes the combine settings by name
 * in the same way. Field lookups then span the record's own fields and those of every region.
 * TableConfig.setRecordConfigs sets the back-link to the owning table.
 */
package com.pelletia.commons.templet.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录配置类，主要用于记录设置。
 * 
 */
public class RecordConfig extends RecordRegionConfig {
	/**
	 * 记录域配置
	 */
	private List recordRegionConfigs = null;
	/**
	 * 记录域的map
	 */
	private Map recordRegionsMap = new LinkedHashMap();
	/**
	 * 字段配置
	 */
	private List fieldConfigs;
	/**
	 * 字段合并集合
	 */
	private List combineConfigs = null;
	/**
	 * 字段合并map
	 */
	private Map combineConfigsMap = new LinkedHashMap();
	/**
	 * 表配置
	 */
	private TableConfig tableConfig = null;
	/**
	 * 字段配置是否加载
	 */
	private boolean fieldConfigsLoaded = false;

	/**
	 * 得到字段合并集合
	 */
	public List getCombineConfigs() {
		return combineConfigs;
	}

	/**
	 * 根据字段名得到字段合并
	 */
	public FieldCombineConfig getFieldCombineConfig(String fieldCombineName) {
		return (FieldCombineConfig) combineConfigsMap.get(fieldCombineName);
	}

	/**
	 * 根据字段名得到字段配置
	 */
	public FieldConfig getFieldConfig(String fieldName) {
		// On the first lookup after regions are set, the field map is rebuilt from the record's
		// own entries followed by each region's current map. Fields added to a region after
		// setRecordRegionConfigs are therefore picked up, and a name in a later region overrides
		// an earlier one. The flag makes this rebuild happen once. Without regions, the call falls
		// through to the plain map lookup.
		if (!fieldConfigsLoaded && recordRegionConfigs != null) {
			Iterator records = getRecordRegionConfigs().iterator();
			Map map = new LinkedHashMap(fieldConfigsMap);
			while (records.hasNext()) {
				RecordRegionConfig recordRegionConfig = (RecordRegionConfig) records
						.next();
				map.putAll(recordRegionConfig.fieldConfigsMap);
			}
			fieldConfigsMap = map;
			fieldConfigsLoaded = true;
			return (FieldConfig) fieldConfigsMap.get(fieldName);
		} else {
			return super.getFieldConfig(fieldName);
		}
	}

	/**
	 * 得到域集合
	 */
	public List getFieldConfigs() {
		// The list is built once from the field map's values in insertion order, and later changes
		// to the map do not appear in it.
		if (fieldConfigs == null) {
			fieldConfigs = new ArrayList();
			fieldConfigs.addAll(fieldConfigsMap.values());
		}
		return fieldConfigs;
	}

	/**
	 * Overrides the inherited field so that a record acting as a region reports itself.
	 */
	public RecordConfig getRecordConfig() {
		return this;
	}

	/**
	 * 根据记录域名称得到记录域配置
	 */
	public RecordRegionConfig getRecordRegionConfig(String recordRegionName) {
		// With no regions set, the record acts as its only region and returns itself for any name.
		// Otherwise an unknown name gives null.
		if (recordRegionConfigs == null) {
			return this;
		} else {
			return (RecordRegionConfig) recordRegionsMap.get(recordRegionName);
		}
	}

	/**
	 * 得到记录域集合
	 */
	public List getRecordRegionConfigs() {
		return recordRegionConfigs;
	}

	/**
	 * 得到map
	 */
	public Map getRecordRegionsMap() {
		return recordRegionsMap;
	}

	/**
	 * 得到表配置
	 */
	public TableConfig getTableConfig() {
		return tableConfig;
	}

	/**
	 * 设置字段合并配置
	 */
	public void setCombineConfigs(List combineConfigs) {
		this.combineConfigs = combineConfigs;
		// The list must not be null. A duplicate name keeps both entries in the list but only the
		// later one in the map.
		for (Iterator iter = this.combineConfigs.iterator(); iter.hasNext();) {
			FieldCombineConfig fieldConfig = (FieldCombineConfig) iter.next();
			combineConfigsMap.put(fieldConfig.getName(), fieldConfig);
		}
	}

	/**
	 * 设置记录域配置
	 */
	public void setRecordRegionConfigs(List recordRegionConfigs) {
		this.recordRegionConfigs = recordRegionConfigs;
		for (Iterator iter = this.recordRegionConfigs.iterator(); iter
				.hasNext();) {
			RecordRegionConfig recordRegionConfig = (RecordRegionConfig) iter
					.next();
			recordRegionsMap.put(recordRegionConfig.getName(),
					recordRegionConfig);
			fieldConfigsMap.putAll(recordRegionConfig.getFieldConfigsMap());
		}
	}

	/**
	 * 设置表配置
	 */
	public void setTableConfig(TableConfig tableConfig) {
		this.tableConfig = tableConfig;
	}

}
