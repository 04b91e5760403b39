/*
 * One named log configuration: a config file, a log name prefix, and init, which applies them.
 */
package com.pelletia.commons.log.config;

public interface LogConfig {
	public String getConfigFile();
	public String getLogName();
	public void    init();
	public void setConfigFile(String configFile);
	public void setLogName(String logName);
}
