/*
 * Wraps a TemplateRegInfoDAO so that template registration records pass through one place that
 * stamps timestamps, assigns ids and keeps an object cache in step with the database. Writes call
 * the wrapped DAO first and then add or drop the same id in the cache. Any CacheException from
 * that second step is swallowed, so the database result alone decides whether the call succeeds.
 * Reads and paged queries go straight to the wrapped DAO. Removing several ids also deletes each
 * template's folder on disk, after the rows and cache entries are gone.
 */
package com.pelletia.eform.service.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.LRUObjectCache;
import com.pelletia.commons.cache.LRUObjectCacheConfig;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.key.base.BaseObjectKeyGenerator;
import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.config.EntityConfig;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.eform.service.util.XsnFilePathUtil;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

public class TemplateRegInfoDAOWrapper extends TemplateRegInfoDAOBase {
	
	/**
	 * Set only by the one-argument constructor. After the no-argument constructor it stays null,
	 * and every delegating method then fails with NullPointerException.
	 */
	private TemplateRegInfoDAO templateRegInfoDAO =null;

	public TemplateRegInfoDAOWrapper() {
		
	}
	public TemplateRegInfoDAOWrapper(TemplateRegInfoDAO templateRegInfoDAO){
		this.templateRegInfoDAO = templateRegInfoDAO;
	}
	
	
    /**
     * Created on first use from the cache settings in the template registration config, then
     * reused for every later call.
     */
    private ObjectCache templateRegInfoCache = null;

    private TemplateRegInfoDAO getTemplateRegInfoDAO() {
        return templateRegInfoDAO;
    }

    private ObjectCache getTemplateRegInfoCache() throws CacheException {
        if (templateRegInfoCache == null) {
            templateRegInfoCache =
                CacheManager.getCacheManager().createObjectCache(
                    ServiceFormConfig.getServiceFormConfig().getTemplateRegInfoConfig().getCache());
        }
        return templateRegInfoCache;
    }
    
    /**
     * Both timestamps are set to the current time, overwriting any values on the argument, and a
     * generated id replaces any existing one. The cache entry is added with the configured max
     * lifetime. This needs the cache to be an LRUObjectCache and its config an
     * LRUObjectCacheConfig; otherwise the cast throws ClassCastException, which the CacheException
     * handler does not catch.
     */
    public void add(TemplateRegInfo templateRegInfo) throws DataAccessException,ObjectAlreadyExistException{
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateRegInfo,"templateRegInfo");
    	EntityConfig entityConfig =ServiceFormConfig.getServiceFormConfig().getTemplateRegInfoConfig();
    	templateRegInfo.setCreateTime(new Date());
        templateRegInfo.setModifyTime(new Date());
        try {
        	BaseObjectKeyGenerator keyGenerator =getBaseObjectKeyGenerator();
        	// Any failure here, including a generator that returns a non-String key, is caught as
        	// Throwable and wrapped in DataAccessException before anything is written.
        	String templateRegInfoId = (String) keyGenerator.getKey(entityConfig);
			templateRegInfo.setId(templateRegInfoId);
		}
		catch (Throwable ex) {
			throw new DataAccessException(ex);
		}
		// Runs after the id is assigned, so the stored row and the cached object carry the same
		// id.
		getTemplateRegInfoDAO().add(templateRegInfo);
        try {
            ((LRUObjectCache) getTemplateRegInfoCache()).add(templateRegInfo.getId(), templateRegInfo,((LRUObjectCacheConfig)entityConfig.getCache()).getMaxLifetime());
        } catch (CacheException e) {
           
        }
    }
    
    /**
     * Loads the record from the wrapped DAO and puts it into the cache under its id. A missing
     * record raises ObjectNotExistException from the DAO before any cache work.
     */
    public TemplateRegInfo get(String templateRegInfoId)throws ObjectNotExistException,DataAccessException{
    	TemplateRegInfo templateRegInfo =null;
		if (templateRegInfo == null) {
			templateRegInfo = getTemplateRegInfoDAO().get(templateRegInfoId);
			try {
				getTemplateRegInfoCache().add(templateRegInfo.getId(), templateRegInfo);
			} catch (CacheException e) {
			
			}
		}
		return templateRegInfo;
    }
    
    public Iterator getTemplateRegInfoIds()throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfoIds();
    }
    
    public PageResult getTemplateRegInfos(PageCondition pageCondition)throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfos(pageCondition);
    }
    
    public PageResult getTemplateRegInfos(PageCondition pageCondition,String templateFileName)throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfos(pageCondition, templateFileName);
    }
    public PageResult getTemplateRegInfos(PageCondition pageCondition,String templateFileName,String eformCategoryId) throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfos(pageCondition, templateFileName, eformCategoryId);
    }
    
    public PageResult getTemplateRegInfosByCategoryId(PageCondition pageCondition,String eformCategoryId)throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfosByCategoryId(pageCondition, eformCategoryId);
    }
    
    public Iterator getTemplateRegInfosByCategoryId(String eformCategoryId)throws DataAccessException{
    	return getTemplateRegInfoDAO().getTemplateRegInfosByCategoryId(eformCategoryId);
    }
    
    /**
     * Rejects a null category id with IllegalArgumentException before querying. The other category
     * queries pass their arguments through unchanged.
     */
    public Iterator getIdsByEFormCategoryId(String eformCategoryId)throws DataAccessException{
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(eformCategoryId, "eformCategoryId");
    	return getTemplateRegInfoDAO().getIdsByEFormCategoryId(eformCategoryId);
    }
    
    /**
     * The cache entry is dropped only after the delete returns normally, so an unknown id, which
     * throws ObjectNotExistException, leaves the cache untouched.
     */
    public void remove(String templateRegInfoId)throws ObjectNotExistException,DataAccessException{
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateRegInfoId, "templateRegInfoId");
    	getTemplateRegInfoDAO().remove(templateRegInfoId);
        try {
            getTemplateRegInfoCache().remove(templateRegInfoId);
        } catch (CacheException e) {
          
        }
    }
    
    /**
     * Works in three phases: load every record to collect its template file URI, delete all rows
     * and cache entries, then delete the folders on disk. Because loading comes first, an unknown
     * id aborts with DataAccessException before anything is deleted. An empty array returns at
     * once.
     */
    public void remove(String[] templateRegInfoIds)throws DataAccessException{
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templateRegInfoIds, "templateRegInfoIds");
    	if (templateRegInfoIds.length <= 0) {
            return;
        }
    	// Filled before the delete, because the URIs can no longer be read once the rows are gone.
    	String[] templateFileUris = new String[templateRegInfoIds.length];
        for (int i = 0; i < templateRegInfoIds.length; i++) {
            TemplateRegInfo templateRegInfo;
            try {
                templateRegInfo = getTemplateRegInfoDAO().get(templateRegInfoIds[i]);
            } catch (ObjectNotExistException e) {
                throw new DataAccessException(e);
            }
            templateFileUris[i] = templateRegInfo.getTemplateFileURI();
        }
        getTemplateRegInfoDAO().remove(templateRegInfoIds);
        try {
			for (int i = 0; i < templateRegInfoIds.length; i++) {
			    getTemplateRegInfoCache().remove(templateRegInfoIds[i]);
			}
		}
		catch (CacheException e) {

		}
		for (int k = 0; k < templateFileUris.length; k++) {

			String fileName = templateFileUris[k];
			// Only URIs with a separator after the first character are handled. The kept name
			// still starts with the separator: with '/', 'a/b/form.xsn' becomes '/form.xsn', which
			// XsnFilePathUtil turns into a folder path.
			if (fileName.lastIndexOf(File.separator) > 0) {
				fileName =
					fileName.substring(fileName.lastIndexOf(
							File.separator));
				String pathName = XsnFilePathUtil.getXsnFilePath(fileName);

				File file = new File(pathName);
				// The folder's direct entries are deleted before the folder itself, because
				// File.delete removes only an empty directory. The return values of the deletes
				// are not checked.
				if (file.exists()) {

					File[] files = file.listFiles();
					for (int j = 0; j < files.length; j++) {
						files[j].delete();
					}
					file.delete();

				}
			}
		}


    }
    	
    /**
     * Only modifyTime is always refreshed; createTime is filled in only when it is absent. After
     * the database update, the cache entry for the id is replaced with this same object.
     */
    public void update(TemplateRegInfo templeteRegInfo)throws ObjectNotExistException,DataAccessException{
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(templeteRegInfo, "templeteRegInfo");
    	 templeteRegInfo.setModifyTime(new Date());
    	if (templeteRegInfo.getCreateTime() == null) {
			templeteRegInfo.setCreateTime(new Date());
		}
		getTemplateRegInfoDAO().update(templeteRegInfo);
		try {
			getTemplateRegInfoCache().add(templeteRegInfo.getId(), templeteRegInfo);
		}
		catch (CacheException e) {

		}
    }
    
    
    public TemplateRegInfo getByName(String templateFileName ) throws DataAccessException,ObjectNotExistException {
    	return getTemplateRegInfoDAO().getByName(templateFileName);
    }
    
    public byte[] getContent(String id)throws DataAccessException {
    	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(id, "id");
    	return getTemplateRegInfoDAO().getContent(id);
    }
    public void updateDisplayName(TemplateRegInfo templeteRegInfo) throws DataAccessException,ObjectNotExistException{
    	getTemplateRegInfoDAO().updateDisplayName(templeteRegInfo);
    }
    public Iterator getTemplateRegInfos(String templateFileName,String eformCategoryId) throws DataAccessException,ObjectNotExistException{
    	return getTemplateRegInfoDAO().getTemplateRegInfos( templateFileName,eformCategoryId);
    }

    /**
     * Reads the generator class name from the e-form category entity config and builds a new
     * instance with its no-argument constructor on each call. Reflection failures are wrapped in
     * DataAccessException.
     */
    private BaseObjectKeyGenerator getBaseObjectKeyGenerator() throws DataAccessException{
    
		EntityConfig entityConfig =ServiceFormConfig.getServiceFormConfig().getEformCategoryConfig();
		String className = entityConfig.getKeyGenerator().getClassName();
		
		
		BaseObjectKeyGenerator eformCategoryIdGenerator = null;
		try {

			eformCategoryIdGenerator = (BaseObjectKeyGenerator) Class.forName(className).newInstance();
		}
		catch (InstantiationException e) {

			throw new DataAccessException(e);
		}
		catch (IllegalAccessException e) {

			throw new DataAccessException(e);
		}
		catch (ClassNotFoundException e) {

			throw new DataAccessException(e);
		}
		return eformCategoryIdGenerator;
    }
	
}
