/*
 * Holds the export module's settings: a map from element name to ExportElementConfig, and a
 * work-thread limit that defaults to 10. The shared instance is obtained from
 * Config.getBean("export") on the first getExportConfig() call. getExportsConfig() returns that
 * same static field, so it is null until getExportConfig() has run.
 */
package com.pelletia.commons.export.config;

import com.pelletia.commons.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 导出模块的配置信息
 */
public class ExportConfig {
	private Map elementConfigs = new HashMap();
	private static ExportConfig instance = null;
	private int maxWorkThreads = 10;	

	private ExportConfig() {
	}

	/**
	 * @return Returns the elementConfigs.
	 */
	public Map getElementConfigs() {
		return elementConfigs;
	}
	/**
	 * 获取配置信息对象
	 */
	public static ExportConfig getExportConfig(){
		if(instance == null){
			instance = (ExportConfig)Config.getBean("export");
		}
		return instance;
	}
	/**
	 * 获取元素配置信息对象	
	 * @param elementName 元素Id	
	 */
	public ExportElementConfig getExportElementConfig(String elementName){
		// Returns null for a name with no entry, and fails with a cast error if the map holds a
		// value of another type.
		return (ExportElementConfig)elementConfigs.get(elementName);
	}
	/**
	 * 返回共享的配置信息对象
	 */
	public ExportConfig getExportsConfig(){
		return instance;
	}
	/**
	 * 获取最大进行导出操工作的工作线程数
	 */
	public int getMaxWorkThreads(){
		return maxWorkThreads;
	}
	/**
	 * @param elementConfigs The elementConfigs to set.
	 */
	public void setElementConfigs(Map elementConfigs) {
		this.elementConfigs = elementConfigs;
	}
	/**
	 * 设置最大进行导出工作的工作线程数
	 */
	public void setMaxWorkThreads(int maxWorkThreads){
		this.maxWorkThreads = maxWorkThreads;
	}
}
