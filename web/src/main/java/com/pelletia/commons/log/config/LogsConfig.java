/*
 * A keyed set of LogConfig entries with a default key and a shared ILogger, settable entry by
 * entry or as a whole map, and initialised through init.
 */
package com.pelletia.commons.log.config;

import com.pelletia.commons.log.ILogger;

import java.util.Map;

public interface LogsConfig {
	public LogConfig getConfig(String key);
	public String getDefaultLogConfig();
	public ILogger getLogger();
	Map getLogsConfig();
	public void init();
	public void setConfig(String key, LogConfig value);
	public void setDefaultLogConfig(String defaultLogConfig);
    public void setLogger(ILogger logger);
    public void setLogsConfig(Map logs);
}
