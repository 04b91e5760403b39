/*
 * Wraps a configured EFormCategoryDAO and adds behaviour around it. add stamps the create and
 * modify times and assigns an id from the configured key generator. Writes also go to the
 * extension-attribute DAO. An ObjectCache keyed by category id is filled on add, get and update
 * and cleared on remove. Child, parent and root id reads go straight to the wrapped DAO without
 * the cache. Cache errors are caught and dropped everywhere, so a failing cache only sends lookups
 * back to the wrapped DAO.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.config.EntityConfig;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectCreateException;
import com.pelletia.exception.ObjectNotExistException;

import java.util.Date;
import java.util.Iterator;

/**
 * <p>Title: EFormCategoryDAOWrapper</p>
 * <p>Description: 此类是ElectricForm的一个目录操作dao实现类,继承自EFormCategoryDAOBase 实现了父类的抽象方法
 */

public class EFormCategoryDAOWrapper extends EFormCategoryDAOBase {

	/**
	 * The wrapped DAO. Only the one-argument constructor sets it, and every data method here
	 * delegates to it.
	 */
	private EFormCategoryDAO theEFormCategoryDAO;

	public EFormCategoryDAOWrapper() {
        super();
    }

    /**
     * 构造函数
     *
     * @param eformCategoryDAO EFormCategoryDAO
     */
    public EFormCategoryDAOWrapper(EFormCategoryDAO eformCategoryDAO) {
        super();
        this.theEFormCategoryDAO = eformCategoryDAO;
    }

    /**
     * Created on first need by getEFormCategoryCache from the cache setting in the category
     * config; if creation throws, the field stays null and the next call tries again.
     */
    private ObjectCache bOCategoryCache = null;

    /**
     * 得到一个EFormCategoryDAO
     *
     * @return EFormCategoryDAO
     */
    private EFormCategoryDAO getEFormCategoryDAO() {
        return theEFormCategoryDAO;
    }

    /**
     * 获得eformCategory缓存管理器
     * 
     * @return eformCategory缓存管理器
     * @throws CacheException
     *             缓存管理器异常
     * 
     */
    private ObjectCache getEFormCategoryCache() throws CacheException {
        if (bOCategoryCache == null) {
            bOCategoryCache = CacheManager.getCacheManager()
                    .createObjectCache(
                            ServiceFormConfig.getServiceFormConfig()
                                    .getEformCategoryConfig().getCache());
        }

        return bOCategoryCache;

    }

    /**
     * 添加eform类别
     * 
     * @param eformCategory
     *            eform类别对象
     * @throws DataAccessException
     *             取数据错误
     * @throws ObjectAlreadyExistException
     *             对象已存在错误
     * 
     */
    public void add(EFormCategory eformCategory) throws DataAccessException,
            ObjectAlreadyExistException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(eformCategory,
                "eformCategory");
        EntityConfig entityConfig = ServiceFormConfig.getServiceFormConfig()
                .getEformCategoryConfig();
        eformCategory.setCreateTime(new Date());
        eformCategory.setModifyTime(new Date());

        // 生成Id
        try {
            // A fresh generator is built by reflection on every add and given the category entity
            // config. Any Throwable here, errors included, becomes a DataAccessException and
            // nothing is stored.
            BaseObjectKeyGenerator keyGenerator = getBaseObjectKeyGenerator();
            String eformCategoryId = (String) keyGenerator
                    .getKey(entityConfig);

            eformCategory.setId(eformCategoryId);
        } catch (Throwable ex) {
            throw new DataAccessException(ex);
        }

        // The id must already be set here, because both the store and the attribute update below
        // key on it. If the store throws, no attributes and no cache entry are written.
        this.getEFormCategoryDAO().add(eformCategory);

        // 更新eform类别的扩展属性
        this.getEFormExtAttributeDAO().updateExtAttributes(
                eformCategory.getId(), eformCategory.getAttributes());

        // 加缓存
        try {
            // The passed object is cached only after both writes succeed, so a later get for this
            // id can be answered from the cache.
            getEFormCategoryCache().add(eformCategory.getId(), eformCategory);
        } catch (CacheException e) {
            // ignore
        }
    }

    /**
     * 通过id获得eform目录信息
     * 
     * @param eformCategoryId
     *            目录Id
     * @return EFormCategory 目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public EFormCategory get(String eformCategoryId)
            throws ObjectNotExistException, DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(
                eformCategoryId, "eformCategoryId");

        EFormCategory eformCategory = null;

        try {
            // A cache failure leaves eformCategory null, so the lookup falls through to the
            // wrapped DAO just as on a miss.
            eformCategory = (EFormCategory) getEFormCategoryCache()
                    .get(eformCategoryId);
        } catch (CacheException e) {
            // ignore
        }

        if (eformCategory == null) {

            eformCategory = this.getEFormCategoryDAO().get(eformCategoryId);
        } else {
            // A cache hit returns at once; only misses reach the wrapped DAO and the re-caching
            // below.
            return eformCategory;
        }

        // 加缓存
        try {
            // The result of a miss is cached under its own getId(), so later gets for that id are
            // served from the cache.
            getEFormCategoryCache().add(eformCategory.getId(), eformCategory);
        } catch (CacheException e) {
            // ignore
        }

        return eformCategory;
    }

    /**
     * 获得eform子目录Id的一个迭代器
     * 
     * @param parentId
     *            父目录Id
     * @return 目录Id迭代器
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public Iterator getChildrenIds(String parentId) throws DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentId,
                "parentId");

        // Not cached, so each call asks the wrapped DAO. Only null is rejected here, while get
        // also rejects an empty id.
        return this.getEFormCategoryDAO().getChildrenIds(parentId);
    }

    /**
     * 获得eform父目录Id
     * 
     * @param eformCategoryId
     *            目录Id
     * @return 父目录Id
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public String getParentId(String eformCategoryId) throws DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(eformCategoryId,
                "eformCategoryId");

        return this.getEFormCategoryDAO().getParentId(eformCategoryId);

    }

    /**
     * 根据id删除一个目录
     * 
     * @param eformCategoryId
     *            目录Id
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public void remove(String eformCategoryId) throws ObjectNotExistException,
            DataAccessException {

        // Children are removed through this method first, so the whole subtree goes. After that
        // come the templates (rows and files), the attributes and the category row, and the cache
        // entry is cleared last.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(eformCategoryId,
                "eformCategoryId");

        // 删除子节点
        Iterator children = this.getEFormCategoryDAO().getChildrenIds(
                eformCategoryId);
        // The recursion is depth first: each child's subtree, templates, attributes and cache
        // entry are gone before its parent is touched, and the recursion goes as deep as the tree
        // below this category.
        while (children.hasNext()) {
            this.remove((String) children.next());
        }

        // Only failure to obtain the template DAO is caught here. It is printed, and removal goes
        // on with the attributes and the category itself. A DataAccessException from a template
        // lookup or removal still propagates and stops the removal.
        try {
	        // 删除该目录下所有的模板文件
	    	Iterator tempIds = ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO().getIdsByEFormCategoryId(
	                eformCategoryId);
	        while (tempIds.hasNext()) {
	            // Each template is removed with a one-element array. The DAO is fetched from the
	            // factory again each time, and the factory returns the same instance.
	            ServiceFormDAOFactory.getInstance().getTemplateRegInfoDAO().remove(
	                    new String[] { (String) tempIds.next() });
	        }
        } catch (ObjectCreateException e) {
			e.printStackTrace();
		}

        // 删除该目录的扩展属性
        this.getEFormExtAttributeDAO().removeAttributes(eformCategoryId);

        // 删除该目录
        this.getEFormCategoryDAO().remove(eformCategoryId);

        // 清空缓存的eformCategory对象
        try {
            getEFormCategoryCache().remove(eformCategoryId);
        } catch (CacheException e) {
            // ignore
        }

    }

    /**
     * 更新eform目录信息
     * 
     * @param eformCategory
     *            eform目录对象
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public void update(EFormCategory eformCategory)
            throws ObjectNotExistException, DataAccessException {

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(eformCategory,
                "eformCategory");
        // Only the modify time is changed; the create time stays whatever the passed object
        // carries.
        eformCategory.setModifyTime(new Date());

        // The order is store update, then attribute replacement, then cache overwrite with the
        // passed object. The cache therefore holds what the caller sent, not a fresh read from the
        // store.
        this.getEFormCategoryDAO().update(eformCategory);

        // 更新eform目录的扩展属性
        this.getEFormExtAttributeDAO().updateExtAttributes(
                eformCategory.getId(), eformCategory.getAttributes());

        // 加缓存
        try {
            getEFormCategoryCache().add(eformCategory.getId(), eformCategory);
        } catch (CacheException e) {
            // ignore
        }
    }

    /**
     * 获得eform根目录Id
     * 
     * @return 根目录Id
     * @throws ObjectNotExistException
     *             对象不存在错误
     * @throws DataAccessException
     *             取数据错误
     * 
     */
    public String getRootId() throws ObjectNotExistException,
            DataAccessException {

        // No cache and no argument check; this is plain delegation.
        return this.getEFormCategoryDAO().getRootId();
    }

    /**
     * Builds a new generator on each call from the class name in the category config's
     * key-generator setting. Class.newInstance needs an accessible no-argument constructor, and
     * each of the three reflective failures becomes a DataAccessException.
     */
    private BaseObjectKeyGenerator getBaseObjectKeyGenerator()
            throws DataAccessException {
        EntityConfig entityConfig = ServiceFormConfig.getServiceFormConfig()
                .getEformCategoryConfig();

        String className = entityConfig.getKeyGenerator().getClassName();
        try {
            return (BaseObjectKeyGenerator) Class.forName(className)
                    .newInstance();
        } catch (InstantiationException e) {
            throw new DataAccessException(e);
        } catch (IllegalAccessException e) {
            throw new DataAccessException(e);
        } catch (ClassNotFoundException e) {
            throw new DataAccessException(e);
        }
    }

}
