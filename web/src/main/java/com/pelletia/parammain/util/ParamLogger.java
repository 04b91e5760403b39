/*
 * Holds one lazily created ParamLogger for the whole process, named by ParamConfig's error file
 * name, or "param" when that name is null or blank.
 */
package com.pelletia.parammain.util;

import com.pelletia.commons.log.MessageLog;
import com.pelletia.parammain.config.ParamConfig;

/**
 * 参数模块的MessageLogger.
 */
public class ParamLogger extends MessageLog {

	private ParamLogger(String paramLoggerName) {
		super(paramLoggerName);
	}
	
	private static ParamLogger paramLogger = null;

	/**
	 * 取得ParamLogger对象
	 * 
	 * @return ParamLogger ParamLogger对象
	 */
	public static synchronized ParamLogger getParamLogger() {
		if (paramLogger == null) {
			String paramLoggerName = ParamConfig.getParamConfig().getErrorFileName();
			if (paramLoggerName == null || paramLoggerName.trim().equals("")) {
				paramLoggerName = "param";
			}
			paramLogger = new ParamLogger(paramLoggerName);
		}
		return paramLogger;
	}
}
