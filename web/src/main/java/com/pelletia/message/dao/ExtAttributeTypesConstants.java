/*
 * Type keys for ExtAttributesManager.init; DirectoryManagerBase passes MESS_DIRECTORY.
 */
package com.pelletia.message.dao;

public interface ExtAttributeTypesConstants
{

	/**
	 * 目录类型及其扩展字段值
	 */
	public final static String MESS_DIRECTORY = "MESS_DIRECTORY";
	
	/**
	 * 消息类型及其扩展字段值
	 */
	public final static String MESS_MESSAGE = "MESS_MESSAGE";

}
