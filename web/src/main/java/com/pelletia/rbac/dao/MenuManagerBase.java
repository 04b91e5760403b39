/*
 * Turns the id lookups and single-object get supplied by a subclass into Menu objects, and gives
 * access to extended attributes. A single ExtAttributesManager sits in a static field; the first
 * call creates and initializes it under the name RBAC_MENU, and later calls reuse it. Group and
 * permission managers are fetched from the RBAC manager factory on first request and kept per
 * instance.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class MenuManagerBase extends RBACBaseManager implements MenuManager {
	/**
	 * Shared by all instances; read and set only inside the synchronized getExtAtributesManager.
	 */
	private static ExtAttributesManager extAttributesManager = null;
	PermissionManager permissionMananger = null;
	GroupManager groupManager = null;

	public MenuManagerBase() {
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getByPermission(java.lang.String)
	 */
	public final Iterator getByPermission(String permissionId) throws DataAccessException {
		Iterator menuIds = getIdByPermission(permissionId);
		// Menus are loaded lazily through get as the iterator advances, so a missing menu fails
		// during iteration, not on this call.
		return new LazyLoadIterator(menuIds, new ObjectFetch() {
			public Object fetch(Object key) {
				try {
					return get((String) key);
				} catch (ObjectNotExistException onex) {
					// fetch declares no checked exceptions, so each failure is wrapped in a
					// RuntimeException.
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getChildren(java.lang.String)
	 */
	public final Iterator getChildren(String parentMenuId) throws DataAccessException {
		Iterator menuIds = getChildrenIds(parentMenuId);
		ArrayList menus = new ArrayList();
		while (menuIds.hasNext()) {
			try {
				// Every child is loaded before returning; a DataAccessException propagates, while
				// a missing child becomes a RuntimeException.
				menus.add(get((String) menuIds.next()));
			} catch (ObjectNotExistException onee) {
				throw new RuntimeException(onee);
			}
		}
		return menus.iterator();
	}

	protected static synchronized ExtAttributesManager getExtAtributesManager() throws DataAccessException {
		if (extAttributesManager == null) {
			ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().getMenu().getExtendFields();
			ExtAttributesManager manager = null;
			try {
				// With no extend-fields config, the factory receives null as the manager class,
				// and the field list below is empty.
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
			// Initialized before being stored, so no caller receives an uninitialized manager.
			manager.init("RBAC_MENU", fieldNamesCollection);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getExtAttributes(java.lang.String)
	 */
	public Map getExtAttributes(String menuId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menuId, "menuId");
		return getExtAtributesManager().getExtAttributes(menuId);
	}

	/**
	 * Filled from the factory on first call; a factory failure becomes DataAccessException.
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
	 * @see com.pelletia.rbac.dao.MenuManager#getParent(java.lang.String)
	 */
	public final Menu getParent(String childMenuId) throws DataAccessException, ObjectNotExistException {
		// Two lookups: the parent id, then get on it, which may throw ObjectNotExistException.
		String parentMenuId = getParentId(childMenuId);
		return get(parentMenuId);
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
