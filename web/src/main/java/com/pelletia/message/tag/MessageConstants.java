/*
 * Page attribute keys under which the current directory and message are shared between tags;
 * DirectoryPathTag reads the directory key.
 */
package com.pelletia.message.tag;

public interface MessageConstants {
	/**
	 * 放到page中的目录属性
	 */
	public static final String DIRECTORY_ATTRIBUTE_NAME =
		"com.pelletia.message.directory";
	/**
	 * 放入到page中的文本属性
	 */
	public static final String MESSAGE_ATTRIBUTE_NAME =
		"com.pelletia.message.message";
}
