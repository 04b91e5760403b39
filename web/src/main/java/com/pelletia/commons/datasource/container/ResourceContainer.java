package com.pelletia.commons.datasource.container;

import com.pelletia.exception.DataAccessException;

import java.util.Iterator;

/**
 * <p>Title: 容器接口 </p>
 * <p>Description: 可实现与单线程线程相关和全局资源相关的容器 </p>
 */
public interface ResourceContainer {

	/**
	 * 根据关键字获取值
	 * @param key 关键字
	 * @return 对象值
	 */
	public Object getAttribute(String key);

	/**
	 * 获取资源
	 * @return 返回全部资源
	 */
	public Iterator getResources();

	/**
	 * 释放Resource Container管理的全部资源
	 * @throws DataAccessException
	 */
	public void release() throws DataAccessException;

	/**
	 * 删除一个参数
	 * @param key 关键字
	 */
	public void removeAttribute(String key);

	/**
	 * 根据关键字设置对象
	 * @param key 关键字
	 * @param obj 对象值
	 */
	public void setAttribute(String key, Object obj);

}
