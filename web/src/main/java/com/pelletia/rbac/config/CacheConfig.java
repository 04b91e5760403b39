package com.pelletia.rbac.config;

import com.pelletia.commons.cache.LRUObjectCacheConfig;

/**
 * 缓存配置的 JavaBean
 */
public class CacheConfig extends LRUObjectCacheConfig {

	public CacheConfig() {
		// Every new instance names the LRU cache class. A later setClassName call replaces it.
		setClassName("com.pelletia.commons.cache.LRUObjectCache");
	}
	
	/**
	 * 获得对象的生存时间。
	 * 与 getMaxLifetime 方法等价。
	 */
	public long getLifeTime() {
		// These aliases read and write the same values as the maxLifetime and maxSize properties.
		return getMaxLifetime();
	}
	/**
	 * 获得缓存的最大数量。
	 * 与 getMaxSize 方法等价。
	 */
	public int getSize() {
		return getMaxSize();
	}
	/**
	 * 设置对象的生存时间。
	 * @param milliseconds long
	 */
	public void setLifeTime(long milliseconds) {
		// The value is in milliseconds.
		setMaxLifetime(milliseconds);
	}
	/**
	 * 设置缓存的最大数量。
	 * @param size int
	 */
	public void setSize(int size) {
		setMaxSize(size);
	}
}
