package com.pelletia.rbac.jaas;

import java.security.Security;

import javax.security.auth.login.Configuration;

/**
 * 检查并安装 JAAS 配置。
 */
public class PolicyLoader {

	private PolicyLoader() {
	}

	/**
	 * JAAS 是否已经配置：当前的配置已是 RBACJAASConfiguration，或者部署时用系统属性
	 * java.security.auth.login.config 或安全属性 login.config.url.1 指定了配置文件。
	 * Configuration.getConfiguration() 在没有任何配置时也返回一个空配置而不抛异常，
	 * 所以不能以它为准。
	 * 
	 * @return true:已经配置
	 */
	public static boolean isJaasConfigured() {
		if (System.getProperty("java.security.auth.login.config") != null
				|| Security.getProperty("login.config.url.1") != null) {
			return true;
		}
		try {
			return Configuration.getConfiguration() instanceof RBACJAASConfiguration;
		} catch (SecurityException ex) {
			return false;
		}
	}

	/**
	 * 把给定的配置安装为 JVM 的 JAAS 配置。
	 * 
	 * @param configuration JAAS 配置
	 */
	public static void setJaasConfigurationClass(Configuration configuration) {
		Configuration.setConfiguration(configuration);
	}
}
