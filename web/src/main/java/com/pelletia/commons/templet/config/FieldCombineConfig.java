/*
 * Holds settings for a combined field: a column span that starts at 1 and a template string,
 * alongside the name, label, description and attributes from NormalConfig.
 * RecordConfig.setCombineConfigs indexes these by name.
 */
package com.pelletia.commons.templet.config;

/**
 * 字段组合类，继承NormalConfig类，主要定义字段的合并。
 *
 */
public class FieldCombineConfig extends NormalConfig {
	
	/**
	 * 记录域的横向合并宽度
	 */
	private int colspan=1;
	/**
	 * 合并日期的模板
	 */
	private String templet;
	
	/**
	 * 得到合并跨度
	 */
	public int getColspan(){
		return colspan;
	}
	
	/**
	 * 得到日期模板
	 */
	public String getTemplet(){
		return templet;
	}
	
	/**
	 * 设置合并宽度
	 */
	public void setColspan(int colspan){
		this.colspan=colspan;
	}
	
	/**
	 * 设置日期模板
	 */
	public void setTemplet(String templet){
		this.templet=templet;
	}

}
