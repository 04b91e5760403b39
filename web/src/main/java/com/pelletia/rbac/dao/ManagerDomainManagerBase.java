/*
 * Turns the id lookups and single-object get supplied by a subclass into ManagerDomain objects,
 * and gives access to extended attributes. One ExtAttributesManager is kept in a static field; it
 * is created and initialized on first use and then reused by every instance. Group and permission
 * managers are taken from the RBAC manager factory on first request and kept per instance.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.ManagerDomain;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class ManagerDomainManagerBase extends RBACBaseManager implements ManagerDomainManager {
	/**
	 * Static, so every instance shares it; it is only read or set inside the synchronized
	 * getExtAtributesManager.
	 */
	private static ExtAttributesManager extAttributesManager = null;
	PermissionManager permissionMananger = null;
	GroupManager groupManager = null;

	public ManagerDomainManagerBase() {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getByPermission(java.lang.String)
	 */
	public final Iterator getByPermission(String permissionId) throws DataAccessException {
		Iterator managerDomainIds = getIdByPermission(permissionId);
		// The ids are fetched now, but each ManagerDomain is loaded through get only as the caller
		// advances the iterator, so a missing id shows up during iteration rather than here.
		return new LazyLoadIterator(managerDomainIds, new ObjectFetch() {
			public Object fetch(Object key) {
				try {
					return get((String) key);
				} catch (ObjectNotExistException onex) {
					// fetch declares no checked exceptions, so both failures are rethrown as
					// RuntimeException that wraps the cause.
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getChildren(java.lang.String)
	 */
	public final Iterator getChildren(String parentManagerDomainId) throws DataAccessException {
		Iterator managerDomainIds = getChildrenIds(parentManagerDomainId);
		ArrayList managerDomains = new ArrayList();
		while (managerDomainIds.hasNext()) {
			try {
				// Unlike getByPermission, every child is loaded before returning; a
				// DataAccessException from get propagates as is, while a missing child becomes a
				// RuntimeException.
				managerDomains.add(get((String) managerDomainIds.next()));
			} catch (ObjectNotExistException onee) {
				throw new RuntimeException(onee);
			}
		}
		return managerDomains.iterator();
	}

	/**
	 * If the factory call throws, the field stays null and the next call tries again.
	 */
	protected static synchronized ExtAttributesManager getExtAtributesManager() throws DataAccessException {
		if (extAttributesManager == null) {
			ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().getManagerDomain().getExtendFields();
			ExtAttributesManager manager;
			try {
				// With no extend-fields config, null goes to the factory as the manager class and
				// an empty field list is used below.
				manager = RBACManagerFactoryBase.getRBACManagerFactory().getExtAttributesManager(extendFieldsConfig == null ? null : extendFieldsConfig.getManagerClass());
			} catch (RBACException ex) {
				throw new DataAccessException(ex);
			}
			Collection fieldNamesCollection = null;
			if (extendFieldsConfig == null) {
				fieldNamesCollection = new ArrayList();
			} else {
				fieldNamesCollection = extendFieldsConfig.getFieldNamesCollection();
			}
			manager.init("RBAC_MANAGER_DOMAIN", fieldNamesCollection);
			// Assigned only after init, so a caller that later takes the lock never receives an
			// uninitialized manager.
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getExtAttributes(java.lang.String)
	 */
	public Map getExtAttributes(String managerDomainId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(managerDomainId, "ManagerDomainId");
		return getExtAtributesManager().getExtAttributes(managerDomainId);
	}

	/**
	 * Filled from the factory on first call; a factory failure is rethrown as DataAccessException.
	 */
	private final GroupManager getGroupMananger() throws DataAccessException {
		if (groupManager == null) {
			try {
				groupManager = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager();
			} catch (RBACException rbace) {
				throw new DataAccessException(rbace);
			}
		}
		return groupManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getParent(java.lang.String)
	 */
	public final ManagerDomain getParent(String childManagerDomainId) throws DataAccessException, ObjectNotExistException {
		// Two lookups: getParentId from the subclass, then get on that id, which may throw
		// ObjectNotExistException.
		String parentManagerDomainId = getParentId(childManagerDomainId);
		return get(parentManagerDomainId);
	}

	private final PermissionManager getPermissionManager() throws DataAccessException {
		if (permissionMananger == null) {
			try {
				permissionMananger = RBACManagerFactoryBase.getRBACManagerFactory().getPermissionManager();
			} catch (RBACException rbace) {
				throw new DataAccessException(rbace);
			}
		}
		return permissionMananger;
	}

}
