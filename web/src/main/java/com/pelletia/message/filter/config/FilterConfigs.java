/*
 * Keeps filter configurations in a HashMap keyed by filter name: get returns null for an unknown
 * name, put replaces an earlier entry of the same name, and getFilters and setFilters expose or
 * swap the live map itself.
 */
package com.pelletia.message.filter.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 过滤器配置管理类, 以过滤器名称为键在Map中保存filter配置.
 */
public class FilterConfigs {
	private Map filters = new HashMap();

	public FilterConfigs() {
		super();
	}

	public FilterConfig get(String filtername) {
		return (FilterConfig) filters.get(filtername);
	}

	public Map getFilters() {
		return filters;
	}

	public void put(String filtername, FilterConfig config) {
		filters.put(filtername, config);
	}

	public void setFilters(Map filters) {
		this.filters = filters;
	}

}
