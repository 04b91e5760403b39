/*
 * Holds the named log configurations together with the default configuration's key and a shared
 * ILogger. All of these are filled through setters, and init then initialises every configuration
 * in the map.
 */
package com.pelletia.commons.log.config;

import com.pelletia.commons.log.ILogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Log4jsConfig implements LogsConfig {
	/**
	 * Maps a configuration key to its LogConfig. getConfig returns null for an unknown key.
	 */
	private Map logsConfig;

	private String defaultLogConfig = null;

	private ILogger logger = null;

	public Log4jsConfig() {
		logsConfig = new HashMap();
	}

	public LogConfig getConfig(String key) {
		return (LogConfig) logsConfig.get(key);
	}

	public String getDefaultLogConfig() {
		return defaultLogConfig;
	}

	public ILogger getLogger() {
		return logger;
	}

	public Map getLogsConfig() {
		return this.logsConfig;
	}

	public void init() {
		// Every value must be a Log4jConfig. Any other LogConfig fails the cast with
		// ClassCastException.
		for (String k : (Set<String>)logsConfig.keySet()) {
			((Log4jConfig) logsConfig.get(k)).init();
		}

	}

	public void setConfig(String key, LogConfig value) {
		this.logsConfig.put(key, value);
	}

	public void setDefaultLogConfig(String defaultLogConfig) {
		this.defaultLogConfig = defaultLogConfig;
	}

	public void setLogger(ILogger logger) {
		this.logger = logger;
	}

	/**
	 * Replaces the whole map, dropping any entries added with setConfig.
	 */
	public void setLogsConfig(Map logs) {
		this.logsConfig = logs;
	}
}
