package com.pelletia.eform.service.dao;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

/**
 * <p>
 * Title: TemplateRegInfoDAO
 * </p>
 * <p>
 * Description: 此类是ElectricForm的一个模板注册dao接口 对于注册添加成功后注册信息的更改或者删除 采用的是查询（get）+相关操作（
 * remove,update） 对于相关联数据库（如评测文件），使用的方法是，用其模板Id来使两个数据库相关联。实现不同数据库之间的转换
 * </p>
 * 
 */
public interface TemplateRegInfoDAO {

    
    /**
     * 根据templateRegInfoId字段，返回数据库中对应的注册信息
     * 
     * @param templateRegInfoId
     *            模板Id
     * @return TemplateRegInfo
     * @throws DataAccessException
     *             数据查询错误
     * @throws ObjectNotExistException
     *             模板存在异常
     */
    public TemplateRegInfo get(String templateRegInfoId)
            throws DataAccessException, ObjectNotExistException;

    /**
     * 根据templateName字段，返回数据库中对应的注册信息
     * 
     * @param name
     *            模板名
     * @return TemplateRegInfo
     * @throws DataAccessException
     *             数据查询错误
     * @throws ObjectNotExistException
     *             模板存在异常
     */
    public TemplateRegInfo getByName(String name) throws DataAccessException,
            ObjectNotExistException;

    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息Id的迭代器
     * 
     * @return Iterator
     * @throws DataAccessException
     *             数据查询错误
     */
    public Iterator getTemplateRegInfoIds() throws DataAccessException;

    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息的迭代器
     * @return Iterator
     * @throws DataAccessException
     */
    public Iterator getTemplateRegInfos() throws DataAccessException;

    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息的分页集合 
     * @param pageCondition PageCondition
     * @return PageResult
     * @throws DataAccessException
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition)
            throws DataAccessException;
    
    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息的分页集合 
     * @param pageCondition PageCondition
     * @param sortBy String
     * @return PageResult
     * @throws DataAccessException
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition,
            String sortBy) throws DataAccessException;
    
    
    /**
     * 根据templateRegInfoId字段，返回数据库中对应的所有注册信息的分页集合 
     * @param pageCondition PageCondition
     * @param name String
     * @param sortBy String
     * @return PageResult
     * @throws DataAccessException
     */
    public PageResult getTemplateRegInfos(PageCondition pageCondition,
            String name, String sortBy) throws DataAccessException;
    
    /**
     * 根据模板目录Id来取某目录下的所有模板
     * @param pageCondition
     * @param eformCategoryId
     * @return PageResult
     * @throws DataAccessException
     */
    public PageResult getTemplateRegInfosByCategoryId(
            PageCondition pageCondition, String eformCategoryId)
            throws DataAccessException;
    
    /**
     * 根据模板目录Id来取某目录下的所有模板的ID
     * @param eformCategoryId 文单目录ID
     * @return Iterator
     * @throws DataAccessException,IllegalArgumentException
     */
    public Iterator getTemplateRegInfosByCategoryId(String eformCategoryId) 
        throws DataAccessException;

    /**
     * 根据模板目录Id和模板名称来取某目录下的所有模板
     * @param name        String
     * @param templateId  String
     * @return Iterator
     * @throws DataAccessException,ObjectNotExistException
     */
    public Iterator getTemplateRegInfos(String templateId, String name)
            throws DataAccessException, ObjectNotExistException;
    /**
     * 添加一个模板注册信息
     * @param templateRegInfo TemplateRegInfo
     * @throws DataAccessException
     * @throws ObjectAlreadyExistException
     */
    public void add(TemplateRegInfo templateRegInfo) throws DataAccessException,
            ObjectAlreadyExistException;
    /**
     * 更新一个模板注册信息
     * @param templateRegInfo TemplateRegInfo
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void update(TemplateRegInfo templateRegInfo)
            throws DataAccessException, ObjectNotExistException;

    /**
     * 更新一个文单注册信息的显示名称
     * @param templateRegInfo TemplateRegInfo
     * @throws DataAccessException
     * @throws ObjectNotExistException
     */
    public void updateDisplayName(TemplateRegInfo templateRegInfo)
    throws DataAccessException, ObjectNotExistException;

    /**
     * 根据templateRegInfoId，删除模板信息
     * @param templateRegInfoId String
     * @throws ObjectNotExistException
     * @throws DataAccessException
     */
    public void remove(String templateRegInfoId)
            throws ObjectNotExistException, DataAccessException;
    
    /**
     * 根据一组templateRegInfoId，删除模板信息
     * @param templateRegInfoIds
     * @throws DataAccessException
     */
    public void remove(String[] templateRegInfoIds) throws DataAccessException;

    /**
     * 获取参数中eform目录中的所有模板（ID）
     * @param eformCategoryId：目录ID
     * @return  模板注册信息ID
     * @throws  DataAccessException ：数据连接错误
     */
    public Iterator getIdsByEFormCategoryId(String eformCategoryId)
            throws DataAccessException;

    /**
     * 得到模板文件的内容
     * 
     * @param templateRegInfoId
     *            模板Id
     * @return byte[]
     * @throws DataAccessException
     *             查找模板错误
     */
    public byte[] getContent(String templateRegInfoId)
            throws DataAccessException;

}
