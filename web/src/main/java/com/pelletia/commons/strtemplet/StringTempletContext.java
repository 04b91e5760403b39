package com.pelletia.commons.strtemplet;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values for a template. Dotted template names use only the first segment as the key.
 */
public class StringTempletContext {
	private java.util.Map attributes = new HashMap();
	/**
	 * Get the attribute
	 * @param key
	 */
	public Object getAttribute(Object key){
		return attributes.get(key);
	}
	/**
	 * This is the live map, so changes made through it affect later lookups.
	 */
	public Map getAttributes(){
		return attributes;
	}
	/**
	 * Set the attribute
	 * @param key
	 * @param value
	 */
	public void setAttribute(Object key,Object value){
		attributes.put(key,value);
	}
	public void setAttributes(Map values){
		// Given keys overwrite existing ones, and other keys are kept.
		this.attributes.putAll(values);
	}
}
