package com.pelletia.eform.service.dao;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Title: EFormCategoryDAO
 * </p>
 * <p>
 * Description: 此类是ElectricForm的一个目录操作dao接口
 * </p>
 */


public interface EFormCategoryDAO {

	
    /**
     * 添加eform类别
     * 
     * @param eformCategory
     *            eform类别对象
     * @throws DataAccessException
     *             取数据错误
     * @throws ObjectAlreadyExistException
     *             对象已存在错误
     */
    public void add(EFormCategory eformCategory) throws DataAccessException,
            ObjectAlreadyExistException;

    /**
     * 更新eform目录信息
     * 
     * @param eformCategory
     *            eform目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     */
    public void update(EFormCategory eformCategory)
            throws ObjectNotExistException, DataAccessException;

    /**
     * 根据id删除一个目录
     * 
     * @param eformCategoryId
     *            目录Id
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     */
    public void remove(String eformCategoryId) throws ObjectNotExistException,
            DataAccessException;

    /**
     * 通过id获得eform目录信息
     * 
     * @param eformCategoryId
     *            目录Id
     * @return EFormCategory 目录对象
     * @throws DataAccessException
     *             取数据错误
     * @throws ObjectNotExistException
     *             对象不存在错误
     */
    public EFormCategory get(String eformCategoryId)
            throws DataAccessException, ObjectNotExistException;

    /**
     * 获得eform目录信息的一个迭代器
     * 
     * @param parentId
     *            父目录Id
     * @return  目录对象迭代器
     * @throws DataAccessException
     *             取数据错误
     */
    public Iterator getChildren(String parentId) throws DataAccessException;

    /**
     * 获得eform目录Id的一个迭代器
     * 
     * @param parentId
     *            父目录Id
     * @return 目录Id迭代器
     * @throws DataAccessException
     *             取数据错误
     */
    public Iterator getChildrenIds(String parentId) throws DataAccessException;

    /**
     * 获得eform父目录
     * 
     * @param eformCategoryId
     *            目录Id
     * @return 父目录对象
     * @throws DataAccessException
     *             取数据错误
     * @throws ObjectNotExistException
     *             对象不存在错误
     */
    public EFormCategory getParent(String eformCategoryId)
            throws ObjectNotExistException, DataAccessException;

    /**
     * 获得eform父目录Id
     * 
     * @param eformCategoryId
     *            目录Id
     * @return 父目录Id
     * @throws DataAccessException
     *             取数据错误
     */
    public String getParentId(String eformCategoryId) throws DataAccessException;

    /**
     * 获得一个包含eform目录扩展属性的Map
     * 
     * @param eformCategoryId
     *            目录Id
     * @return Map
     * 
     * @throws DataAccessException
     *             映射错误
     */
    public Map getExtAttributes(String eformCategoryId)
            throws DataAccessException;

    /**
     * 获得eform根目录信息
     * 
     * @return 根目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     */
    public EFormCategory getRoot() throws ObjectNotExistException,
            DataAccessException;

    /**
     * 获得eform根目录Id
     * 
     * @return 根目录Id
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     */
    public String getRootId() throws ObjectNotExistException,
            DataAccessException;
}
