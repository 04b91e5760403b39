/*
 * Holds one tree's settings as a plain bean with no checks: a name, a description, a lifetime, a
 * manager class name and a map of extra attributes, which subclasses extend.
 */
package com.pelletia.commons.tree.config;

import com.pelletia.commons.tree.TreeConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseTreeConfig implements TreeConfig{
	
    private Map attributes;	
	private String name;	
	private String description;
	private long lifeTime;
	private String managerClass;
	
	public Object getAttribute(String key){
		return getAttributes().get(key);
	}
	
	public Map getAttributes(){
	    // With no map set, each call returns a new empty map that is not stored, so getAttribute
	    // yields null and entries put into that map are lost.
	    if(this.attributes == null){
	        return new HashMap();
	    }
		return attributes;
	}
	
	public String getDescription(){
		return description;
	}
	
	public long getLifeTime(){
		return lifeTime;
	}
	
	public String getManagerClass(){
		return managerClass;
	}
	
	public String getName(){
		return name;
	}
	
	public void setAttributes(Map attributes){
		this.attributes = attributes;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public void setLifeTime(long lifeTime){
		this.lifeTime = lifeTime;
	}
	
	public void setManagerClass(String managerClass){
		this.managerClass = managerClass;
	}
	
	public void setName(String name){
		this.name =name;
	}
}
