/*
 * Puts caches in front of another MenuManager. Reads look in an ObjectCache first and, on a miss,
 * load from the wrapped manager and store the result. Writes reach the wrapped manager first, then
 * put or evict cache entries. The caches map id to Menu, permission id to a list of menu ids, and
 * parent id to a list of child ids; each is created on first use. Cache failures are swallowed, so
 * they only send a read to the wrapped manager. Extended attributes are written after add and
 * update and deleted on removal.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.config.RBACConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MenuManagerWrapper extends MenuManagerBase {
	private MenuManager menuManager = null;
	private ObjectCache menuCache = null;
	private ObjectCache permissionIdMenuIdsCache = null;
	private ObjectCache childrenMenuIdsCache = null;

	MenuManagerWrapper(MenuManager menuManager) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menuManager, "menuManager");
		// A MenuManagerWrapper argument is refused, so one wrapper is never placed directly over
		// another.
		if (menuManager instanceof MenuManagerWrapper) {
			throw new IllegalArgumentException("Parameter menuManager cannot be instance of MenuManagerWrapper!");
		}
		this.menuManager = menuManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#add(com.pelletia.rbac.Menu)
	 */
	public void add(Menu menu) throws DataAccessException, ObjectAlreadyExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menu, "menu");

		try {
			// The generated key always replaces any id the caller set; any Throwable raised here
			// becomes DataAccessException.
			String menuId = (String) RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory().getMenuKeyGenerator().getKey(menu);
			menu.setId(menuId);
		} catch (Throwable ex) {
			throw new DataAccessException(ex);
		}

		// The wrapped insert comes first, so a failed insert leaves every cache unchanged.
		getMenuManager().add(menu);

		try {
			getMenuCache().add(menu.getId(), menu);
			// The id lists for this permission and parent now miss the new menu, so they are
			// evicted.
			getPermissionIdMenuIdsCache().remove(menu.getPermissionId());
			getChildrenMenuIdsCache().remove(menu.getParentId());
		} catch (CacheException ce) {
		}

		// Runs after the insert, so the attributes are stored under the generated id.
		getExtAtributesManager().updateExtAttributes(menu.getId(), menu.getAttributes());
	}

	/**
	 * Depth-first: children are removed before their parent, so the wrapped manager deletes leaves
	 * first.
	 */
	private void doRemove(String menuId) throws DataAccessException, ObjectNotExistException {
		Iterator childrenIds = getChildrenIds(menuId);
		while (childrenIds.hasNext()) {
			doRemove((String) childrenIds.next());
		}

		// Read while the menu still exists, because its permission's id list is evicted below.
		String permissionId = get(menuId).getPermissionId();
		getExtAtributesManager().removeExtAttritutes(menuId);

		try {
			getMenuCache().remove(menuId);
			// Drops the menu's own child list, since those children were just removed.
			getChildrenMenuIdsCache().remove(menuId);
			getPermissionIdMenuIdsCache().remove(permissionId);
		} catch (CacheException ce) {
		}

		getMenuManager().remove(menuId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#get(java.lang.String)
	 */
	public Menu get(String menuId) throws DataAccessException, ObjectNotExistException {
		Menu menu = null;

		try {
			// A CacheException leaves menu null, so the lookup is treated as a miss.
			menu = (Menu) getMenuCache().get(menuId);
		} catch (CacheException ce) {
		}
		if (menu == null) {
			// The loaded menu is cached under its own id for later calls.
			menu = getMenuManager().get(menuId);
			try {
				getMenuCache().add(menu.getId(), menu);
			} catch (CacheException ce) {
			}
		}
		return menu;

	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getChildrenIds(java.lang.String)
	 */
	public Iterator getChildrenIds(String parentMenuId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentMenuId, "parentMenuId");
		List results = null;

		try {
			// Cached as a List so each call can return a fresh iterator over it.
			results = (List) getChildrenMenuIdsCache().get(parentMenuId);
		} catch (CacheException ce) {
		}
		if (results == null) {
			// The single-pass iterator from the wrapped manager is copied into a list before
			// caching.
			Iterator resultsIterator = getMenuManager().getChildrenIds(parentMenuId);
			results = new ArrayList();
			while (resultsIterator.hasNext()) {
				results.add(resultsIterator.next());
			}
			try {
				getChildrenMenuIdsCache().add(parentMenuId, results);
			} catch (CacheException ex) {
			}
		}
		return results.iterator();
	}

	private ObjectCache getChildrenMenuIdsCache() throws CacheException {
		if (childrenMenuIdsCache == null) {
			childrenMenuIdsCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getMenu().getCache());
		}
		return childrenMenuIdsCache;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getIdByPermission(java.lang.String)
	 */
	public Iterator getIdByPermission(String permissionId) throws DataAccessException {

		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId);
		List results = null;

		try {
			// Same caching scheme as getChildrenIds, keyed by permission id.
			results = (List) getPermissionIdMenuIdsCache().get(permissionId);
		} catch (CacheException ce) {
		}
		if (results == null) {
			Iterator resultsIterator = getMenuManager().getIdByPermission(permissionId);
			results = new ArrayList();
			while (resultsIterator.hasNext()) {
				results.add(resultsIterator.next());
			}
			try {
				getPermissionIdMenuIdsCache().add(permissionId, results);
			} catch (CacheException ex) {
			}
		}
		return results.iterator();
	}

	private ObjectCache getMenuCache() throws CacheException {
		if (menuCache == null) {
			// Built from the menu cache config, like the child-id cache.
			menuCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getMenu().getCache());
		}
		return menuCache;
	}

	private MenuManager getMenuManager() {
		return menuManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#getParentId(java.lang.String)
	 */
	public String getParentId(String childMenuId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(childMenuId, "childMenuId");
		// Parent ids are not cached; each call reaches the wrapped manager.
		return getMenuManager().getParentId(childMenuId);
	}

	private ObjectCache getPermissionIdMenuIdsCache() throws CacheException {
		if (permissionIdMenuIdsCache == null) {
			// Built from the permission cache config rather than the menu one.
			permissionIdMenuIdsCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getPermission().getCache());
		}
		return permissionIdMenuIdsCache;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#remove(java.lang.String)
	 */
	public void remove(String menuId) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menuId, "menuId");

		try {
			// Evicted before doRemove, while getParentId can still find the menu.
			getChildrenMenuIdsCache().remove(getParentId(menuId));
		} catch (CacheException ce) {
		}

		doRemove(menuId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.MenuManager#update(com.pelletia.rbac.Menu)
	 */
	public void update(Menu menu) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menu, "menu");
		// Old permission and parent ids are captured before the wrapped update replaces them.
		String oldPermissionId = get(menu.getId()).getPermissionId();
		String oldParentId = getParentId(menu.getId());
		getMenuManager().update(menu);
		try {
			getMenuCache().add(menu.getId(), menu);
			// Example: changing permission P1 to P2 evicts both lists; an unchanged permission
			// evicts just one.
			if (!oldPermissionId.equals(menu.getPermissionId())) {
				getPermissionIdMenuIdsCache().remove(oldPermissionId);
			}
			getPermissionIdMenuIdsCache().remove(menu.getPermissionId());
			getChildrenMenuIdsCache().remove(menu.getParentId());
			// Both old and new parent lose their child list, which covers moving a menu between
			// parents.
			getChildrenMenuIdsCache().remove(oldParentId);
		} catch (CacheException ce) {
		}
		// Runs even if a cache step failed, since cache errors are swallowed above.
		getExtAtributesManager().updateExtAttributes(menu.getId(), menu.getAttributes());
	}
}
