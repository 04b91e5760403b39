/*
 * Holds the settings for one kind of stored entity: a manager class name, key generation settings,
 * extra attributes, persistent listeners, order items and a cache configuration. Every field
 * starts null and changes only through its setter, so a reader must handle null for any setting
 * that was never configured.
 */
package com.pelletia.eform.service.config;

import com.pelletia.commons.cache.BaseCacheConfig;

import java.util.List;
import java.util.Map;

public class EntityConfig {
	private String managerClassName=null;
	
	private KeyGeneratorConfig keyGenerator=null;
	/**
	 * Raw map. The setters keep the caller's own reference, so later changes to the map or list
	 * that was passed in show through the getters.
	 */
	private Map extAttrs=null;

	private List persistentListeners=null;

	private List orderItems=null;

	private BaseCacheConfig cache=null;

	public BaseCacheConfig getCache(){
		return cache;
	}

	public void setCache(BaseCacheConfig cache){
		this.cache=cache;
	}

	public String getManagerClassName() {
		return managerClassName;
	}

	public void setManagerClassName(String managerClassName) {
		this.managerClassName = managerClassName;
	}

	public List getPersistentListeners() {
		return persistentListeners;
	}

	public void setPersistentListeners(List persistentListeners) {
		this.persistentListeners = persistentListeners;
	}

	public List getOrderItems(){
		return orderItems;
	}

	public void setOrderItems(List orderItems){
		this.orderItems=orderItems;
	}

	public KeyGeneratorConfig getKeyGenerator(){
		return keyGenerator;
	}

	public void setKeyGenerator(KeyGeneratorConfig keyGenerator){
		this.keyGenerator=keyGenerator;
	}

	public Map getExtAttrs(){
		return extAttrs;
	}

	public void setExtAttrs(Map extAttrs){
		this.extAttrs=extAttrs;
	}
}
