/*
 * Holds one certificate type as an id and name pair, both trimmed through StringUtil.trim; the
 * two-argument constructor goes through the setters, so it trims as well.
 */
package com.pelletia.parammain.config;

import com.pelletia.util.StringUtil;

/**
 * 证书类型 
 *
 */
public class AuthType {

    private String id = "";
    private String name = "";

    public String getId(){
    	return id;
    }
    public void setName(String name){
    	this.name = StringUtil.trim(name);
    }
    
    public void setId(String id){
    	this.id = StringUtil.trim(id);
    }
    
    public String getName(){
    	return name;
    }

    public AuthType() {
    }

    public AuthType(String id, String name) {
    	this.setId(id);
    	this.setName(name);
    }
}
