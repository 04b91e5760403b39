/*
 * Groups the settings for one kind of persistent object: cache, extended attributes, key
 * generator, manager class name, query order items and persistence listeners. The constructor sets
 * every field to null, and the setters store what they receive. So each getter returns null until
 * its setter has run.
 */
package com.pelletia.rbac.config;

import com.pelletia.commons.cache.BaseCacheConfig;

import java.util.List;

/**
 * 持久对象的配置 JavaBean。
 *  
 */
public class EntityConfig {
	/** 缓存配置信息*/
	private BaseCacheConfig cache;

	/** 扩展属性*/
	private ExtendFieldsConfig extendFields;

	/** 持久对象主键生成器*/
	private KeyGeneratorConfig keyGenerator;

	/** 承载持久对象各种管理类功能的类*/
	private String managerClassName;
	/**
	 * Sort conditions used when querying this kind of object. The list is stored by reference and
	 * is null when not configured.
	 */
	private List orderItems;
	
	/** 持久化监听器 */
	private List persistentListeners;

	/**
	 * These assignments only restate the null field defaults; no field gets a default value.
	 */
	public EntityConfig() {
		this.managerClassName = null;
		this.extendFields = null;
		this.keyGenerator = null;
		this.cache = null;
		this.persistentListeners = null;
		this.orderItems = null;
	}

	/**
	 * @return 返回缓存配置信息
	 */
	public BaseCacheConfig getCache() {
		// Callers must handle null here, which means no cache was configured for this object kind.
		return cache;
	}
	/**
	 * 获得扩展属性信息
	 */
	public ExtendFieldsConfig getExtendFields() {
		return extendFields;
	}
	/**
	 * @return 返回持久对象主键生成器配置信息
	 */
	public KeyGeneratorConfig getKeyGenerator() {
		return keyGenerator;
	}

	/**
	 * 获得承载持久对象各种管理类功能的类
	 */
	public String getManagerClassName() {
		return managerClassName;
	}

	/**
	 * 获得持久化对象查询时排序条件
	 * @return
	 */
	public List getOrderItems() {
		// Returns the list stored by setOrderItems itself, not a copy.
		return orderItems;
	}

	/**
	 * Returns the stored list itself, or null when no listeners were configured.
	 */
	public List getPersistentListeners() {
		return persistentListeners;
	}

	/**
	 * 设置持久对象缓存配置信息
	 */
	public void setCache(BaseCacheConfig ecache) {
		this.cache = ecache;
	}
	/**
	 * 设置扩展属性
	 */
	public void setExtendFields(ExtendFieldsConfig extendFields) {
		this.extendFields = extendFields;
	}
	/**
	 * 设置主键生成器
	 */
	public void setKeyGenerator(KeyGeneratorConfig keyGenerator) {
		this.keyGenerator = keyGenerator;
	}

	/**
	 * 设置承载对象各种管理入口类类名
	 */
	public void setManagerClassName(String managerClassName) {
		this.managerClassName = managerClassName;
	}

	/**
	 * 设置持久化对象查询时排序条件
	 * @param orderItems
	 */
	public void setOrderItems(List orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * A null argument clears any listeners set before.
	 */
	public void setPersistentListeners(List persistentListeners) {
		this.persistentListeners = persistentListeners;
	}

}
