/*
 * Decorates a configured ParamClassManager with an object cache and a cascading delete. Id
 * listings pass straight through. add assigns a generated key before storing. get reads the cache
 * before the inner manager and caches what it loads, and add, update and getByName refresh the
 * cache. Every CacheException is ignored, so the store decides results and the cache only saves
 * lookups. Class listings come from ParamClassManagerBase and so fetch through this class's cached
 * get.
 */
package com.pelletia.parammain.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.config.ParamConfig;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public class ParamClassManagerWrapper extends ParamClassManagerBase {
    
    private ParamClassManager paramClassManager;
    
    /**
     * Created on first use by getCache from the class entity's cache config, then reused.
     */
    private ObjectCache paramClassCache=null;
    
    /**
     * Package-private, so only code in this package such as ManagerFactory constructs it. A nested
     * wrapper is refused because it would run the cascade and caching twice.
     */
    ParamClassManagerWrapper(ParamClassManager paramClassManager){
	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassManager,"paramClassManager");
	if (paramClassManager instanceof ParamClassManagerWrapper ) 
	    throw new IllegalArgumentException("Parameter ParamClassManager cannot be instance of ParamClassManagerWrapper!");
        this.paramClassManager = paramClassManager;
    }
    
    public ParamClassManager getParamClassManager() {
        return paramClassManager;
    }
    
    public void setParamClassManager(ParamClassManager paramClassManager) {
        this.paramClassManager = paramClassManager;
    }
    
    public void remove(String paramClassId) throws DataAccessException, ObjectNotExistException {
	ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId,"paramClassId");
	// An empty id is rejected before any cascade work starts.
	if("".equals(paramClassId))
	    throw new IllegalArgumentException("paramClassId");
	
	// The class's params are removed first (each root with its children), then its extension fields,
	// then the class itself. A failure stops the sequence, but anything already removed stays removed.
	try{
        	Iterator paramIds = ManagerFactory.getParamManager().getRootParamIds(paramClassId);
        	while(paramIds.hasNext()){
        	    ManagerFactory.getParamManager().remove((String)paramIds.next());
        	}
	}catch(ParamException me){
	    // ParamException from the factory or the param manager is rethrown as DataAccessException
	    // to fit this interface's signature.
	    throw new DataAccessException(me);
	}
	try{
        	Iterator paramExtfieldIds = ManagerFactory.getParamExtfieldManager().getParamExtfieldIds(paramClassId);
        	while(paramExtfieldIds.hasNext()){
        	    ManagerFactory.getParamExtfieldManager().remove((String)paramExtfieldIds.next());
        	}
	}catch(ParamException me){
	    throw new DataAccessException(me);
	}
        try {
            // The cache entry is dropped before the store delete, so even if the inner remove
            // throws, later get calls read from the store.
            getCache().remove(paramClassId);
        } catch (CacheException e) {
        }
        
        getParamClassManager().remove(paramClassId);
    }
    
    /**
     * If createObjectCache throws, the field stays null and creation is retried on the next call;
     * every caller swallows that CacheException.
     */
    private ObjectCache getCache() throws CacheException {
        if(paramClassCache==null){
            paramClassCache=CacheManager.getCacheManager().createObjectCache(ParamConfig.getParamConfig().getParamClass().getCache());
        }
        return paramClassCache;
    }
    
    public Iterator getParamClassIds() throws DataAccessException {
        return getParamClassManager().getParamClassIds();
    }
    
    public Iterator getParamClassIds(String typeId) throws DataAccessException {
        // Only this listing checks typeId for null; the paged variant passes it through unchecked.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(typeId, "typeId");
        
        return getParamClassManager().getParamClassIds(typeId);
    }
    
    public PageResult getParamClassIds(String typeId, String matchedName, PageCondition pageCondition) throws DataAccessException {
        return getParamClassManager().getParamClassIds(typeId, matchedName, pageCondition);
    }
    
    public void add(ParamClass paramClass) throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClass, "paramClass");
        
        try {
            // The key generator decides the id and overwrites any id already on paramClass. Any
            // Throwable, errors included, becomes DataAccessException, and nothing is stored.
            String paramClassId = (String)(ParamObjectKeyGeneratorFactory.getParamObjectKeyGeneratorFactory()
                    .getParamClassKeyGenerator().getKey(paramClass));
            paramClass.setId(paramClassId);
        } catch (Throwable ex) {
            throw new DataAccessException(ex);
        }
        
        getParamClassManager().add(paramClass);
        try {
            // Cached under the generated id only after the inner add succeeds.
            getCache().add(paramClass.getId(), paramClass);
        } catch (CacheException e) {
        }
    }
    
    public void update(ParamClass paramClass) throws DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClass, "paramClass");
        
        try {
            // Removing first means a failing update leaves no cache entry, so a later get reloads
            // from the store instead of serving the old or unsaved version.
            getCache().remove(paramClass.getId());
        } catch (CacheException e) {
        }
        getParamClassManager().update(paramClass);
        try {
            // The caller's object is then cached as the current version.
            getCache().add(paramClass.getId(), paramClass);
        } catch (CacheException e) {
        }
    }
    
    public ParamClass get(String paramClassId) throws DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassId, "paramClassId");
        ParamClass paramClass = null;
        try {
            paramClass = (ParamClass) getCache().get(paramClassId);
        } catch (CacheException e) {
        }
        if (paramClass == null) {
            // On a miss the store is read and ObjectNotExistException reaches the caller. For
            // example, the first get("c1") loads and caches, and a second get("c1") is answered
            // from the cache until the cache drops it.
            paramClass = getParamClassManager().get(paramClassId);
            try {
                getCache().add(paramClass.getId(), paramClass);
            } catch (CacheException e) {
            }
        }
        return paramClass;
    }
    
    public ParamClass getByName(String paramClassName) throws DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(paramClassName, "paramClassName");

        ParamClass paramClass = null;
        
        // Name lookups always go to the store because the cache is keyed by id; the result is then
        // cached by id for later get calls.
        paramClass = getParamClassManager().getByName(paramClassName);
        try {
            getCache().add(paramClass.getId(), paramClass);
        } catch (CacheException e) {
        }
        
        return paramClass;
    }
}
