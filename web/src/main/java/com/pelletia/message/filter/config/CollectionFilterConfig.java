package com.pelletia.message.filter.config;

import java.util.List;

/**
 * Filter for message list 等组合大批量消息的对象的过滤器的配置 通过此配置, 可以初始化过滤器对象.
 * 
 */
public class CollectionFilterConfig extends FilterConfig {
	/* 类过滤器对象列表 */
	private List filters = null;

	/**
	 * Returns the stored list itself, or null if setFilters was never called.
	 */
	public List getFilters() {
		return filters;
	}

	public void setFilters(List filters) {
		this.filters = filters;
	}

}
