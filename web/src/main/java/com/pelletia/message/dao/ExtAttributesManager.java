package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;

import java.util.Collection;
import java.util.Map;

/**
 * <p>
 * 文档名 ExtAttributesManager.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 ExtAttributesManager <br>
 * </p>
 * 扩展字段管理器接口<br>
 * 
 */
public interface ExtAttributesManager
{
	
	/**
	 * 功能:设置对象类型及其扩展字段名。<br>
	 */
	public void init(String type, Collection extendFieldNames);
	/**
	 * 功能:获得一个对象的扩展字段键值对。<br>
	 * 
	 * @param id
	 *            一个对象的id。
	 * @return 对象的扩展字段键值对的字典。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。　
	 */
	public Map getExtAttributes(String id) throws DataAccessException;

	/**
	 * 功能:对一个对象扩展字段的值进行更新。<br>
	 * 
	 * @param id
	 *            一个对象的id。
	 * @param updateValues
	 *            要更新的字段键值对字典。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。　
	 */
	public void updateExtAttributes(String id, Map updateValues)
		throws DataAccessException;

	/**
	 * 功能:移除一个对象的扩展字段的值。<br>
	 * 
	 * @param id
	 *            一个对象的id。
	 * @throws DataAccessException
	 *             当数据库操作抛出错误，则抛出该异常。　
	 */
	public void removeExtAttritutes(String id) throws DataAccessException;
}
