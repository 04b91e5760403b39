package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.ContentTemplet;

import java.util.Iterator;

/**
 * <p>
 * 文档名 ContentTempletManager.java<br>
 * 包名 com.pelletia.message.dao<br>
 * <br>
 * 类名 ContentTempletManager <br>
 * </p>
 * 消息内容模板管理器接口<br>
 * 
 */
public interface ContentTempletManager
{
	/**
	 *功能:增加一个内容模板的索引。<br>
	 *@param contentTemplet 内容模板。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectAlreadyExistException
	 * 			当试图添加一个已经存在的内容模板时抛出该异常。
	 */
	public void add(ContentTemplet contentTemplet) throws DataAccessException, ObjectAlreadyExistException;

	/**
	 *功能:从数据库中获得一个内容模板具体信息。该方法耗费资源比较大。<br>
	 *@param contentTempletId 内容模板的id。
	 *@return 内容模板对象。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 * 			当指定id的消息不存在，则抛出该异常。
	 */
	public ContentTemplet get(String contentTempletId) throws DataAccessException, ObjectNotExistException;
	
	/**
	 * Finds one content template by its name rather than its id. The name acts as a second key:
	 * the caching wrapper keeps each template reachable by both id and name.
	 * ObjectNotExistException is thrown when no template has the given name. Null and empty names
	 * are rejected by the wrapper with IllegalArgumentException.
	 */
	public ContentTemplet getByName(String name) throws DataAccessException, ObjectNotExistException;

	/**
	 *功能:获得内容模板的所有id信息。<br>
	 * 当内容模板很多时会形成大量的I/0开销。<br>
	 *@param type 模板的类型。
	 *@return 包含所有内容模板id的迭代器。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getListIds(String type) throws DataAccessException;
	
	/**
	 *功能:获得指定类型的所有内容模板。<br>
	 * 当检索到的内容模板相关信息量很大时会造成大量的I/0开销。<br>
	 *@param type 模板的类型。
	 *@return 包含所有内容模板的迭代器。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 */
	public Iterator getList(String type) throws DataAccessException;
	
	/**
	 *功能:删除数据库中相应内容模板的索引信息。<br>
	 * 只有指定的内容模板有一个有效的id，该方法才能顺利执行。<br>
	 * 当然，被删除内容模板的有关信息的需要用户进行处理。<br>
	 * 也只有当内容模板有一个有效的ID时，该方法才能顺利执行。<br>
	 * 内容模板一旦被删除，相关联的所有具体内容模板需要用户另行处理 。<br>
	 *@param contentTempletId 模板的id。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 * 			当指定id的消息不存在，则抛出该异常。
	 */
	public void remove(String contentTempletId) throws DataAccessException, ObjectNotExistException;
	
	/**
	 *功能:更新内容模板对象。<br>
	 * 只有指定的内容模板有一个有效的id，该方法才能顺利执行。<br>
	 * 两种情况下，指定id的内容模板不存在：<br>
	 *  1．从来就没有插入过对应id的内容模板信息，该情况下<br>
	 *  抛出ObjectNotExistException异常。<br>
	 * 2．该条内容模板信息指定的id所对应的模板被删除过，那么更新的结果相当于将原来的消息重新<br>
	 * 添加到数据库中。<br>
	 *@param contentTemplet 内容模板。
	 * @throws DataAccessException
	 * 			当数据库操作抛出错误，则抛出该异常。
	 * @throws ObjectNotExistException
	 * 			当指定id的消息不存在，则抛出该异常。
	 */
	public void update(ContentTemplet contentTemplet) throws DataAccessException, ObjectNotExistException;
}
