package com.pelletia.eform.service.dao;

import com.pelletia.exception.DataAccessException;

import java.util.Map;

/**
 * <p>Title: EFormExtAttributeDAO</p>
 * <p>Description: 此类是ElectricForm的扩展属性dao方法接口 </p>

 */

public interface EFormExtAttributeDAO {

    /**
     * Binds the DAO to the class whose attributes it stores. EFormCategoryDAOBase calls this with
     * the category class name before first use. The other methods name their key templateId but
     * are also called with category ids.
     */
    public void init(String className);
    /**
     * 根据templateId得到Map
     * 
     * @param templateId
     *            模板Id
     * @return Map
     * @throws DataAccessException
     *             查询错误
     * 
     */
    public Map getAttributes(String templateId) throws DataAccessException;

    /**
     * 根据templateId,更新扩展属性
     * 
     * @param templateId
     *            模板Id
     * @param attributes
     *            模板扩展属性集合
     * @throws DataAccessException
     *             更新错误
     */
    public void updateExtAttributes(String templateId, Map attributes)
            throws DataAccessException;

    /**
     * 根据templateId删除扩展属性
     * 
     * @param templateId
     *            模板Id
     * @throws DataAccessException
     *             模板删除错误
     * 
     */
    public void removeAttributes(String templateId) throws DataAccessException;

    /**
     * 根据templateId和attrName删除扩展属性
     * 
     * @param templateId
     *            模板Id
     * @param attrName
     *            扩展属性名
     * @throws DataAccessException
     *             模板删除错误
     * 
     */
    public void removeAttributes(String templateId, String attrName)
            throws DataAccessException;

}
