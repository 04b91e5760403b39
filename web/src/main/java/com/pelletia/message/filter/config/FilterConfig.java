/*
 * Holds the class name from which a filter instance is created; it stays null until set.
 */
package com.pelletia.message.filter.config;

/**
 * 过滤器对象配置.
 */
public class FilterConfig {
	/* 对应生成的实例对象的class name */
	private String className = null;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
