/*
 * Puts null checks in front of a configured EFormExtAttributeDAO and forwards every call to it.
 * The factory builds one of these around the class named in the extension-attribute config.
 * updateExtAttributes becomes a full replacement because it clears the stored attributes before
 * writing the new map.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;

import java.util.Map;

public class EFormExtAttributeDAOWrapper extends EFormExtAttributeDAOBase {


    /**
     * The wrapped DAO. It is set once in the constructor and used by every method.
     */
    private EFormExtAttributeDAO eformExtAttributDAO;

    /**
     * 构造函数
     *
     * @param emmExtAttributDAO
     *            EFormExtAttributeDAO
     */
    public EFormExtAttributeDAOWrapper(EFormExtAttributeDAO emmExtAttributDAO) {
        super();
        this.eformExtAttributDAO = emmExtAttributDAO;
    }

    /**
     * 得到一个EFormExtAttributeDAO
     *
     * @return EFormExtAttributeDAO
     */
    private EFormExtAttributeDAO getEFormExtAttributDAO() {
        return eformExtAttributDAO;
    }

    /**
     * 根据templateId得到Map
     * 
     * @param templateId
     *            模板Id
     * @return Map
     * @throws  DataAccessException
     *             查询错误
     * 
     */
    public Map getAttributes(String templateId) throws DataAccessException {
        // A null id is rejected before the wrapped DAO is reached, and the same check opens each
        // method below.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateId,
                "templateId");
        return getEFormExtAttributDAO().getAttributes(templateId);
    }

    /**
     * 根据templateId删除扩展属性
     * 
     * @param templateId
     *            模板Id
     * @throws DataAccessException
     *             模板删除错误
     * 
     */
    public void removeAttributes(String templateId) throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateId,
                "templateId");
        this.getEFormExtAttributDAO().removeAttributes(templateId);

    }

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
            throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateId,
                "templateId");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attrName,
                "attrName");
        this.getEFormExtAttributDAO().removeAttributes(templateId, attrName);
    }

    /**
     * 根据templateId,更新扩展属性
     * 
     * @param templateId
     *            模板Id
     * @param attributes
     *            模板扩展属性集合
     * @throws DataAccessException
     *             更新错误
     * 
     */
    public void updateExtAttributes(String templateId, Map attributes)
            throws DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateId,
                "templateId");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attributes,
                "attributes");

        // Removing first means attribute names missing from the new map are dropped rather than
        // kept. If the second call fails, the old attributes are already gone.
        this.getEFormExtAttributDAO().removeAttributes(templateId);
        this.getEFormExtAttributDAO().updateExtAttributes(templateId,
                attributes);

    }

    /**
     * 初始化
     * @param className 类名
     */
    public void init(String className) {
        // Forwards to the wrapped DAO without calling super.init, so getClassName on this wrapper
        // does not return the name passed here.
        this.getEFormExtAttributDAO().init(className); 
    }
}
