package com.pelletia.message.spublish;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存已经经过分析的URL对象
 * 
 */
public class PublishContext {

	//保存已经检查过的URL
	Map urls = new HashMap();

	/**
	 * 判断URL是否已经发布
	 * 
	 * @param url
	 */
	public synchronized boolean isURLPublish(String url) {
		// As written, every URL reports as not yet published.
		return false;
	}

	/**
	 * 锁定URL
	 * 
	 * @param url
	 */
	public synchronized boolean lockURL(String url) {
		// As written, locking always returns false.
		return false;
	}

	/**
	 * 释放URL所占用的资源
	 * 
	 * @param queuename
	 *            URL
	 */
	public synchronized void realeseURL(String queuename) {

	}
}
