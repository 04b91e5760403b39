package com.pelletia.rbac.config;

import com.pelletia.util.StringUtil;

import java.util.Map;

/**
 * 认证凭证配置的 JavaBean。
 *  
 */
public class RBACSecurityPermissionFactoryConfig {

	/** 认证凭证具有的属性名*/
	private Map attributes = null;

	/** 认证凭证工厂类名*/
	private String factory = null;

	public RBACSecurityPermissionFactoryConfig() {

	}

	/**
	 * @return 返回认证凭证具有的属性名
	 */
	public Map getAttributes() {
		// This is null until set. The map is stored and returned as given.
		return attributes;
	}

	/**
	 * @return 返回认证凭证工厂类名
	 */
	public String getFactory() {
		return factory;
	}

	/**
	 * @param attributes 要设置的 attributes。
	 */
	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	/**
	 * @param factory
	 */
	public void setFactory(String factory) {
		// Surrounding whitespace in the configured value is trimmed off before it is stored.
		this.factory = StringUtil.trim(factory);
	}
}
