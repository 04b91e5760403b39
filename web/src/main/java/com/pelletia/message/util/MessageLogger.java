/*
 * Keeps one lazily created MessageLogger that writes to the error file name from MessageConfig, or
 * to "message" when that name is null or blank.
 */
package com.pelletia.message.util;

import com.pelletia.commons.log.MessageLog;
import com.pelletia.message.config.MessageConfig;

public class MessageLogger extends MessageLog {

	private static MessageLogger instance = null;

	/**
	 * 构造函数
	 *
	 * @param fileName 文件名
	 */
	private MessageLogger(String fileName) {
		super(fileName);
	}

	/**
	 * 得到错误日志记录器的实例
	 *
	 * @return 错误日志记录器
	 */
	public static synchronized MessageLogger getMessageLogger() {
		if (instance == null) {
			String fileName = MessageConfig.getMessageConfig().getErrorFileName();
			if (fileName == null || fileName.trim().equals("")) {
				fileName = "message";
			}
			// getMessageLogger is synchronized, so concurrent first calls create only one
			// instance.
			instance = new MessageLogger(fileName);
		}
		return instance;
	}

}
