package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.message.PageTemplet;

import java.util.Iterator;

/**
 * Storage contract for page templates, keyed by string id. The list methods take a template type.
 * get, remove and update report an unknown id as ObjectNotExistException, while add declares only
 * DataAccessException.
 */
public interface PageTempletManager {

    /**
     * 添加一个新的模板对象到数据库中
     * 
     * @param templet 要添加的模板对象
     * @exception DataAccessException
     */
    void add(PageTemplet templet) throws DataAccessException;

    /**
     * 对指定编号的模板对象进行查询
     * 
     * @param templetId 指定要查询的模板对象的编号
     * @return 返回对应编号的模板对象
     * @throws DataAccessException,ObjectNotExistException
     */
    PageTemplet get(String templetId) throws DataAccessException, ObjectNotExistException;

    /**
     * 查询数据库中所有的模板对象列表
     * 
     * @param type 模板对象的类型
     * @return 返回模板对象的迭代器
     * @throws DataAccessException
     */
    Iterator getList(String type) throws DataAccessException;

    /**
     * 查询数据库中所有模板对象编号列表
     * 
     * @param type 模板对象的类型
     * @return 返回模板对象编号的迭代器
     * @throws DataAccessException
     */
    Iterator getListIds(String type) throws DataAccessException;

    /**
     * 对指定模板对象进行删除
     * 
     * @param templetId 指定要删除的模板对象的编号
     * @throws DataAccessException
     */
    void remove(String templetId) throws DataAccessException, ObjectNotExistException;

    /**
     * 更新指定的模板对象
     * 
     * @param templet 指定要更新的模板对象
     * @throws DataAccessException
     */
    void update(PageTemplet templet) throws DataAccessException, ObjectNotExistException;

}
