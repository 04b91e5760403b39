/*
 * Points log4j at an XML configuration file and applies it. It uses the file path as given when
 * that file exists, or else finds the file on the context class loader's classpath. Inside a web
 * application it can fall back to the WEB-INF folder. The values are set through the setters,
 * trimmed, and must be in place before init runs.
 */
package com.pelletia.commons.log.config;

import com.pelletia.commons.log.Logger;
import com.pelletia.util.StringUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfig implements LogConfig {
	private String configFile = "";
	private String logName = "";
	public String getConfigFile() {
		return configFile;
	}
	public String getLogName() {
		return logName;
	}
	public void init() {
		String filePath = "";
		if (configFile != null && !configFile.equals("")) {
			// When the path names an existing file, filePath stays empty and DOMConfigurator
			// receives configFile unchanged.
			if (!(new File(configFile)).exists()) {
				// ClassLoader.getResource takes names without a leading slash. The stripped name
				// is also the length cut off the resolved path below.
				if (configFile.startsWith(File.separator)) {
					configFile = configFile.substring(1);
				}
			    URL resource = Thread.currentThread().getContextClassLoader().getResource(configFile);
			    try {
			        filePath = resource.toURI().getPath();
			    } catch (URISyntaxException e) {
			        // This fallback uses the raw URL path and decodes only %20 into spaces.
			        filePath = resource.getPath().replaceAll("%20", " ");
			    }
			    // the folder the resource is in
			    filePath = filePath.substring(0, filePath.length() - configFile.length());
			    String tpath = filePath + configFile;
				if (!(new File(tpath)).exists()
						&& filePath.lastIndexOf("WEB-INF") > 0) {
					// The added 8 keeps "WEB-INF" and the separator after it, e.g.
					// "/app/WEB-INF/classes/" gives index 5, i = 13, "/app/WEB-INF/".
					int i = filePath.lastIndexOf("WEB-INF") + 8;
					filePath = filePath.substring(0, i);
				
				}
			}
			DOMConfigurator.configure(filePath + configFile);
		}
	    // Runs even when no file is configured, and then logs an empty path.
	    Logger.getLogger(Log4jConfig.class).debug("filePath="+filePath);
	}
	public void setConfigFile(String configFile) {
		this.configFile = StringUtil.trim(configFile);
	}
	public void setLogName(String defaultName) {
		this.logName = StringUtil.trim(defaultName);
	}

	
}
