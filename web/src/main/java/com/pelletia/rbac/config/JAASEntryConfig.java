package com.pelletia.rbac.config;

import java.util.Map;

/**
 * 登录信息配置的 JavaBean。
 *  
 */
public class JAASEntryConfig{

	/** 控制标识*/
	private String controlFlag;
	/** 登录模块类名*/
	private String loginModuleName;
	/** 参数设置，不同的登录模块处理方式不同*/
	private Map options;
	
	/**
	 * @return 返回控制标识
	 */
	public String getControlFlag() {
		// All three values are null until set. No default control flag is applied.
		return controlFlag;
	}
	/**
	 * @return 返回登录模块类名
	 */
	public String getLoginModuleName() {
		return loginModuleName;
	}
	/**
	 * 其他登录参数
	 * @return
	 */
	public Map getOptions() {
		// The field comment says each login module handles these options differently. The stored
		// map itself is returned.
		return options;
	}
	/**
	 * @param controlFlag 要设置的 controlFlag。
	 */
	public void setControlFlag(String controlFlag) {
		this.controlFlag = controlFlag;
	}
	/**
	 * @param loginModuleName 要设置的 loginModuleName。
	 */
	public void setLoginModuleName(String loginModuleName) {
		this.loginModuleName = loginModuleName;
	}
	/**
	 * @param options 要设置的 options。
	 */
	public void setOptions(Map options) {
		this.options = options;
	}
}
