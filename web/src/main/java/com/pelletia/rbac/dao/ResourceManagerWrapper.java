/*
 * Puts an object cache and cascading deletes in front of another ResourceManager. Writes go to the
 * wrapped manager first, then to the shared extended-attribute manager, then to the cache. Reads
 * try the cache and fall back to the wrapped manager, filling the cache on a miss. Every cache
 * failure is swallowed, so the wrapped manager decides each result and a broken cache only costs
 * extra store reads. Removal walks the resource tree depth-first, deleting children and their
 * permissions before the resource itself.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.key.ObjectKeyGenerator;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.config.RBACConfig;

import java.util.Iterator;

/**
 * <p>
 * The class that wrap the <code> ResourceManager <code> to use cache.
 * </p>
 */
public final class ResourceManagerWrapper extends ResourceManagerBase {
	private ObjectCache cache = null;
	private ResourceManager resourceManager;

	/**
	 * @param resourceManager ResourceManager
	 */
	ResourceManagerWrapper(ResourceManager resourceManager) {
		// Wrapping a wrapper would run the cache layer and the cascading remove twice, once in
		// each layer.
		if(resourceManager instanceof ResourceManagerWrapper){
			throw new IllegalArgumentException("Parameter resourceManager cannot be ResourceManagerWrapper!");
		}
		this.resourceManager = resourceManager;
	}


	public void add(Resource resource) throws DataAccessException,
			ObjectAlreadyExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resource,"resource");
		//生成id
		try{
			RBACObjectKeyGeneratorFactory factory = RBACObjectKeyGeneratorFactory.
					getRBACObjectKeyGeneratorFactory();
			ObjectKeyGenerator generator = factory.getResourceKeyGenerator();
			// The generated id overwrites any id already on the resource; any failure in this
			// block, including a null parent id reaching equals, is reported as
			// DataAccessException.
			String resourceId = (String)generator.getKey(resource);
			resource.setId(resourceId);
			// A top-level resource is stored as its own parent: with an empty parent id and a
			// generated id of, say, R7, both id and parentId become R7.
			if(resource.getParentId().equals("")){
				resource.setParentId(resourceId);
			}
		}catch(Throwable ex){
			throw new DataAccessException(ex);
		}
		// If the store rejects the resource, neither attributes nor cache are written, though the
		// generated id stays set on the caller's object.
		getResourceManager().add(resource);
		getExtAtributesManager().updateExtAttributes(resource.getId(),resource.getAttributes());
		try {
			getCache().add(resource.getId(), resource);
		} catch (Exception ex) {
		}
	}


	public Resource get(String resourceId) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceId,"resourceId");
		Resource resource = null;
		try {
			resource = (Resource) getCache().get(resourceId);
		} catch (Exception ex) {
		}
		// A cache error and a cache miss both leave resource null and end in a store read.
		if (resource == null) {
			resource = getResourceManager().get(resourceId);
			try {
				getCache().add(resource.getId(), resource);
			} catch (Exception ex) {
				;
			}
		}
		return resource;
	}

	private ObjectCache getCache() throws CacheException {
		// Created on first use from the resource cache settings in RBACConfig; if creation throws,
		// the field stays null and a later call retries.
		if (cache == null) {
			CacheManager cacheManager = CacheManager.getCacheManager();
			cache = cacheManager.createObjectCache(RBACConfig.getRBACConfig().getResource().
					getCache());
		}
		return cache;
	}


	public String getChildId(String parentResourceId, String childResourceName) throws DataAccessException, ObjectNotExistException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(childResourceName,"name");
		return getResourceManager().getChildId(parentResourceId,childResourceName);
	}

	public Iterator getChildrenIds(String parentResourceId) throws DataAccessException{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentResourceId,"parentResourceId");
		return getResourceManager().getChildrenIds(parentResourceId);
	}


	public String getParentId(String childResourceId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(childResourceId,"childResourceId");
		return getResourceManager().getParentId(childResourceId);
	}

	public Iterator getResourceIds(String groupId) throws DataAccessException {
		return getResourceManager().getResourceIds(groupId);
	}

	/**
	 * @return ResourceManager - the resourceManager attribute of ResourceManagerWrapper Class
	 */
	public ResourceManager getResourceManager() {
		return resourceManager;
	}


	public void remove(String resourceId) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceId,"resourceId");

		//从缓存中删除权限点
		try {
			// Evicted first, before any later step can throw and leave the method early.
			getCache().remove(resourceId);
		} catch (Exception ex) {
		}

		//删除子权限点
		Iterator childrenIds = getChildrenIds(resourceId);
		// Each child goes through a recursive call, so grandchildren and their permissions are
		// deleted before their parent's rows.
		while(childrenIds.hasNext()){
			String childId = (String)childrenIds.next();
			remove(childId);
		}

		//删除和权限点相关的permission
		try{
			// An ObjectNotExistException anywhere in this block quietly ends the permission loop;
			// other RBAC errors become DataAccessException and stop the removal.
			Iterator permissionIds = getRBACManagerFactory().getPermissionMananger().getResourcePermissionIds(resourceId);
			String permissionId = null;
			while(permissionIds.hasNext()){
				permissionId = (String)permissionIds.next();
				getRBACManagerFactory().getPermissionManager().remove(permissionId);
			}
		}catch(ObjectNotExistException ex){
			//empty. 当没有permission和该resource对应时无任何操作.
		}catch(RBACException ex){
			throw new DataAccessException(ex);
		}

		//删除扩展属性
		getExtAtributesManager().removeExtAttritutes(resourceId);
		// The resource's own row is deleted last, so a failure in any step above leaves it in the
		// store.
		getResourceManager().remove(resourceId);
	}

	/**
	 * 修改resource。
	 */
	public void update(Resource resource) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resource,"resource");
		getResourceManager().update(resource);
		getExtAtributesManager().updateExtAttributes(resource.getId(),resource.getAttributes());
		try {
			// Re-adds the updated object under its id so that cached reads return it; a cache
			// error here is ignored.
			getCache().add(resource.getId(), resource);
		} catch (Exception ex) {
		}
	}

}
