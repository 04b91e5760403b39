/*
 * Builds the resource-manager operations that can be derived from a few primitive lookups. Child,
 * parent and group queries get ids through abstract methods, then turn each id into a Resource
 * through get. Child and group iterators pair an id iterator with a fetch callback that calls get
 * for each key. Extended attributes go through one ExtAttributesManager held in a static field.
 * That manager is created on first use from the resource section of RBACConfig and shared by every
 * subclass instance.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class ResourceManagerBase extends RBACBaseManager implements
		ResourceManager {
	/**
	 * Shared by all instances and set only after the manager's init returns, so null means it was
	 * never built or the last attempt failed.
	 */
	private static ExtAttributesManager extAttributesManager = null;

	public ResourceManagerBase() {
	}

	/**
	 * <p>
	 * 获取指定的parent resource的指定名称的子节点
	 * </p>
	 * @param parentResourceId String
	 * @param childResourceName String
	 * @return Resource
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public Resource getChild(String parentResourceId, String childResourceName) throws DataAccessException, ObjectNotExistException {
		// The name is resolved to an id first, so a missing child can surface from getChildId or
		// from get, depending on the concrete manager.
		String childId = getChildId(parentResourceId,childResourceName);
		return get(childId);
	}

	/**
	 * <p>
	 * 获取指定的节点的所有直接子节点列表
	 * </p>
	 * @param parentResourceId String
	 * @return Iterator
	 * @throws DataAccessException
	 */
	public Iterator getChildren(String parentResourceId) throws DataAccessException{
		// get throws checked exceptions, so the callback wraps them in RuntimeException; callers
		// walking the iterator see an unchecked exception whose cause is the original lookup
		// failure.
		return new LazyLoadIterator(getChildrenIds(parentResourceId), new ObjectFetch(){
			public Object fetch(Object key){
				try{
					return get((String)key);
				}catch(ObjectNotExistException ex){
					throw new RuntimeException(ex);
				}catch(DataAccessException dae){
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/**
	 * <p>
	 * 返回扩展属性的管理器对象
	 * </p>
	 * @return ExtAttributesManager
	 * @throws DataAccessException
	 */
	protected static synchronized ExtAttributesManager getExtAtributesManager() throws
			DataAccessException {
		// Synchronized on the class, so only one thread builds the manager; a failure leaves the
		// field null and the next call tries again.
		if (extAttributesManager == null) {
			ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().
					getResource().
					getExtendFields();
			ExtAttributesManager manager;
			try {
				manager = RBACManagerFactoryBase.
						getRBACManagerFactory().
						getExtAttributesManager(extendFieldsConfig == null ? null :
												extendFieldsConfig.getManagerClass());
			}catch(RBACException ex){
				throw new DataAccessException(ex);
			}

			Collection fieldNamesCollection = null;
			// Without extend-fields config, the factory receives a null class name and the manager
			// is initialised with an empty field list.
			if (extendFieldsConfig == null) {
				fieldNamesCollection = new ArrayList();
			} else {
				fieldNamesCollection = extendFieldsConfig.
						getFieldNamesCollection();
			}
			// The field is assigned only after init returns, so no caller receives a manager that
			// has not been initialised.
			manager.init("RBAC_RESOURCE", fieldNamesCollection);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	/**
	 * <p>
	 * 获取资源节点的扩展属性。属性中不应包含类似 id, parentId
	 * </p>
	 * <p>
	 * 等已经映射到Resource对象属性的字段。 扩展属性中的字段主要在配置文件中指定。
	 * </p>
	 * @param resourceId String
	 * @return Map
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public Map getExtAttributes(String resourceId) throws DataAccessException,
			ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceId,
				"permissionId");
		return getExtAtributesManager().getExtAttributes(resourceId);
	}


	/**
	 * <p>
	 * 获取指定节点的父节点。
	 * </p>
	 * @param childResourceId String
	 * @return Resource
	 * @throws DataAccessException
	 * @throws ObjectNotExistException
	 */
	public Resource getParent(String childResourceId) throws DataAccessException, ObjectNotExistException {
		// Where a resource's parent id is its own id, as ResourceManagerWrapper.add sets for
		// resources with an empty parent, this returns the resource itself.
		String parentResourceId = getParentId(childResourceId);
		return get(parentResourceId);
	}

	/**
	 * <p>
	 * 获取指定的Resource Group下的所有Resource。
	 * </p>
	 * @param groupId String
	 * @return Iterator
	 * @throws DataAccessException
	 */
	public final Iterator getResources(String groupId) throws DataAccessException {
		return new LazyLoadIterator(getResourceIds(groupId), new ObjectFetch(){
			public Object fetch(Object key){
				try{
					return get((String)key);
				}catch(ObjectNotExistException ex){
					throw new RuntimeException(ex);
				}catch(DataAccessException dae){
					throw new RuntimeException(dae);
				}
			}
		});
	}
}
