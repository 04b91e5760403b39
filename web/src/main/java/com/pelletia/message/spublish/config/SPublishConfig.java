/*
 * Holds the static-publishing settings: where source pages are fetched from (srcHost plus
 * srcContextRoot), the target context root, and targetPath, the folder that pages are written to.
 * getSPublishConfig loads the bean "spublish" from Config on its first call and keeps it in a
 * static field, so every caller shares one instance and sees its setters.
 */
package com.pelletia.message.spublish.config;

import com.pelletia.commons.config.Config;

/**
 * 静态发布配置文件
 * 
 */
public class SPublishConfig {
	private String srcContextRoot;
	private String targetContextRoot;
	private String srcHost = "http://192.168.20.98:8083";
	/** The folder the published pages are written to. */
	private String targetPath = "";
	private static SPublishConfig spublishConfig = null;

	/** The settings of bean "spublish" (components.spublish.xml). */
	public static SPublishConfig getSPublishConfig() {
		if (spublishConfig == null) {
			spublishConfig = (SPublishConfig) Config.getBean("spublish");
		}
		return spublishConfig;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	/**
	 * Both context roots default to "/", so a fetch URL is srcHost followed by "/" and the page
	 * uri.
	 */
	public SPublishConfig() {
		srcContextRoot = "/";
		targetContextRoot = "/";
	}

	public String getSrcHost() {
		return srcHost;
	}

	public String getSrcContextRoot() {
		return srcContextRoot;
	}

	public String getTargetContextRoot() {
		return targetContextRoot;
	}

	public void setSrcHost(String host) {
		this.srcHost = host;
	}

	public void setSrcContextRoot(String srcContextRoot) {
		this.srcContextRoot = srcContextRoot;
	}

	public void setTargetContextRoot(String targetContextRoot) {
		this.targetContextRoot = targetContextRoot;
	}
}
