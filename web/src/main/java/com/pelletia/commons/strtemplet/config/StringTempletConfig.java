/*
 * Bean holding the name-to-Function map read by FunctionFactory; getStringTempletConfig fetches it
 * from Config under the name "strtemplet" on every call, and the map is filled in through
 * setFunctions.
 */
package com.pelletia.commons.strtemplet.config;

import com.pelletia.commons.config.Config;

import java.util.Map;

public class StringTempletConfig {
	
	/**
	 * 可用的函数
	 */
	private Map functions = null;
	
	private StringTempletConfig(){}
	
	/**
	 * @return Returns the functions.
	 */
	public Map getFunctions() {
		return functions;
	}
	
	private static StringTempletConfig instance = null;
	
	public static StringTempletConfig getStringTempletConfig(){
		return (StringTempletConfig)Config.getBean("strtemplet");
	}
	
	/**
	 * @param functions The functions to set.
	 */
	public void setFunctions(Map functions) {
		this.functions = functions;
	}
}
