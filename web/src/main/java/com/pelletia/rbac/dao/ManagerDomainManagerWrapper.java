/*
 * Wraps another ManagerDomainManager with caches. Reads try an ObjectCache first and fill it from
 * the wrapped manager on a miss. Writes go to the wrapped manager first, then put or evict cache
 * entries. Three caches are kept, each created on first use: one maps id to ManagerDomain, one
 * maps a permission id to its list of domain ids, and one maps a parent id to its list of child
 * ids. Every CacheException is swallowed, so a failing cache only means the call falls through to
 * the wrapped manager. Extended attributes go through the shared manager from the base class: they
 * are written after add and update and deleted during removal.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.ManagerDomain;
import com.pelletia.rbac.config.RBACConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ManagerDomainManagerWrapper extends ManagerDomainManagerBase {
	private ManagerDomainManager managerDomainManager = null;
	/**
	 * Keyed by domain id, holding ManagerDomain objects.
	 */
	private ObjectCache managerDomainCache = null;
	/**
	 * Keyed by permission id, holding a List of domain ids.
	 */
	private ObjectCache permissionIdManagerDomainIdsCache = null;
	/**
	 * Keyed by parent domain id, holding a List of child ids.
	 */
	private ObjectCache childrenManagerDomainIdsCache = null;

	ManagerDomainManagerWrapper(ManagerDomainManager managerDomainManager) {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(managerDomainManager, "ManagerDomainManager");
		// A ManagerDomainManagerWrapper argument is refused with IllegalArgumentException, so this
		// class never directly wraps one of its own kind.
		if (managerDomainManager instanceof ManagerDomainManagerWrapper) {
			throw new IllegalArgumentException("Parameter ManagerDomainManager cannot be instance of ManagerDomainManagerWrapper!");
		}
		this.managerDomainManager = managerDomainManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#add(com.pelletia.rbac.ManagerDomain)
	 */
	public void add(ManagerDomain managerDomain) throws DataAccessException, ObjectAlreadyExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(managerDomain, "ManagerDomain");

		try {
			// The key generator always sets the id, replacing whatever the caller gave; any
			// Throwable from it, errors included, is wrapped in DataAccessException.
			String managerDomainId = (String) RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory().getManagerDomainKeyGenerator().getKey(managerDomain);
			managerDomain.setId(managerDomainId);
		} catch (Throwable ex) {
			throw new DataAccessException(ex);
		}

		// The store insert comes before any cache change, so if it throws no cache is touched.
		getManagerDomainManager().add(managerDomain);

		try {
			getManagerDomainCache().add(managerDomain.getId(), managerDomain);
			// The cached id lists for this permission and for the parent lack the new domain, so
			// they are evicted and rebuilt on the next read.
			getPermissionIdManagerDomainIdsCache().remove(managerDomain.getPermissionId());
			getChildrenManagerDomainIdsCache().remove(managerDomain.getParentId());
		} catch (CacheException ce) {
		}

		// Runs after the insert, so the attributes are stored under the generated id.
		getExtAtributesManager().updateExtAttributes(managerDomain.getId(), managerDomain.getAttributes());
	}

	/**
	 * Depth-first: descendants are removed before their parent, and each id loses its extended
	 * attributes and is dropped from the caches before the wrapped manager removes it.
	 */
	private void doRemove(String managerDomainId) throws DataAccessException, ObjectNotExistException {
		Iterator childrenIds = getChildrenIds(managerDomainId);
		while (childrenIds.hasNext()) {
			doRemove((String) childrenIds.next());
		}

		getExtAtributesManager().removeExtAttritutes(managerDomainId);
		// The permission id is read while the domain can still be found, because its cached id
		// list is evicted below.
		String permissionId = get(managerDomainId).getPermissionId();
		try {
			getManagerDomainCache().remove(managerDomainId);
			// Also drops this id's own child list, since its children were removed by the
			// recursion above.
			getChildrenManagerDomainIdsCache().remove(managerDomainId);
			getPermissionIdManagerDomainIdsCache().remove(permissionId);
		} catch (CacheException ce) {
		}

		getManagerDomainManager().remove(managerDomainId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#get(java.lang.String)
	 */
	public ManagerDomain get(String managerDomainId) throws DataAccessException, ObjectNotExistException {
		ManagerDomain managerDomain = null;

		try {
			// A CacheException leaves managerDomain null, and the lookup is then handled as a
			// miss.
			managerDomain = (ManagerDomain) getManagerDomainCache().get(managerDomainId);
		} catch (CacheException ce) {
		}
		if (managerDomain == null) {
			// On a miss the loaded object is cached under its own getId, so the next get for that
			// id is served from the cache.
			managerDomain = getManagerDomainManager().get(managerDomainId);
			try {
				getManagerDomainCache().add(managerDomain.getId(), managerDomain);
			} catch (CacheException ce) {
			}
		}
		return managerDomain;

	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getChildrenIds(java.lang.String)
	 */
	public Iterator getChildrenIds(String parentManagerDomainId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentManagerDomainId, "parentManagerDomainId");
		List results = null;

		try {
			// A List is cached rather than an iterator, so each call gets a fresh iterator over
			// the same list; for example, cached children [a, b] yield a then b on every call.
			results = (List) getChildrenManagerDomainIdsCache().get(parentManagerDomainId);
		} catch (CacheException ce) {
		}
		if (results == null) {
			// The wrapped iterator is single-pass, so it is copied into a list that can be cached
			// and read again.
			Iterator resultsIterator = getManagerDomainManager().getChildrenIds(parentManagerDomainId);
			results = new ArrayList();
			while (resultsIterator.hasNext()) {
				results.add(resultsIterator.next());
			}
			try {
				getChildrenManagerDomainIdsCache().add(parentManagerDomainId, results);
			} catch (CacheException ex) {
			}
		}
		return results.iterator();
	}

	private ObjectCache getChildrenManagerDomainIdsCache() throws CacheException {
		if (childrenManagerDomainIdsCache == null) {
			// Built from the manager-domain cache config.
			childrenManagerDomainIdsCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getManagerDomain().getCache());
		}
		return childrenManagerDomainIdsCache;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getIdByPermission(java.lang.String)
	 */
	public Iterator getIdByPermission(String permissionId) throws DataAccessException {

		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId);
		List results = null;

		try {
			results = (List) getPermissionIdManagerDomainIdsCache().get(permissionId);
		} catch (CacheException ce) {
		}
		if (results == null) {
			// On a miss the ids come from the wrapped manager and are copied into a reusable list,
			// as in getChildrenIds.
			Iterator resultsIterator = getManagerDomainManager().getIdByPermission(permissionId);
			results = new ArrayList();
			while (resultsIterator.hasNext()) {
				results.add(resultsIterator.next());
			}
			try {
				getPermissionIdManagerDomainIdsCache().add(permissionId, results);
			} catch (CacheException ex) {
			}
		}
		return results.iterator();
	}

	private ObjectCache getManagerDomainCache() throws CacheException {
		if (managerDomainCache == null) {
			managerDomainCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getManagerDomain().getCache());
		}
		return managerDomainCache;
	}

	private ManagerDomainManager getManagerDomainManager() {
		return managerDomainManager;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#getParentId(java.lang.String)
	 */
	public String getParentId(String childManagerDomainId) throws DataAccessException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(childManagerDomainId, "childManagerDomainId");
		// Parent ids are not cached; every call reaches the wrapped manager.
		return getManagerDomainManager().getParentId(childManagerDomainId);
	}

	private ObjectCache getPermissionIdManagerDomainIdsCache() throws CacheException {
		if (permissionIdManagerDomainIdsCache == null) {
			// Built from the permission cache config, not the manager-domain one.
			permissionIdManagerDomainIdsCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getPermission().getCache());
		}
		return permissionIdManagerDomainIdsCache;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#remove(java.lang.String)
	 */
	public void remove(String managerDomainId) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(managerDomainId, "ManagerDomainId");

		try {
			// The parent's child list is evicted first, while getParentId can still find the
			// domain; doRemove then deletes the whole subtree.
			getChildrenManagerDomainIdsCache().remove(getParentId(managerDomainId));
		} catch (CacheException ce) {
		}

		doRemove(managerDomainId);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.dao.ManagerDomainManager#update(com.pelletia.rbac.ManagerDomain)
	 */
	public void update(ManagerDomain managerDomain) throws DataAccessException, ObjectNotExistException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(managerDomain, "ManagerDomain");
		// The old permission and parent ids are read before the wrapped update overwrites them, so
		// both old and new cache entries can be evicted.
		String oldPermissionId = get(managerDomain.getId()).getPermissionId();
		String oldParentId = getParentId(managerDomain.getId());
		getManagerDomainManager().update(managerDomain);
		try {
			getManagerDomainCache().add(managerDomain.getId(), managerDomain);
			// Example: moving a domain from permission P1 to P2 evicts the id lists of both P1 and
			// P2; with an unchanged permission only one list is evicted.
			if (!oldPermissionId.equals(managerDomain.getPermissionId())) {
				getPermissionIdManagerDomainIdsCache().remove(oldPermissionId);
			}
			getPermissionIdManagerDomainIdsCache().remove(managerDomain.getPermissionId());
			// Both old and new parent lose their cached child list, which covers a move between
			// parents.
			getChildrenManagerDomainIdsCache().remove(oldParentId);
			getChildrenManagerDomainIdsCache().remove(managerDomain.getParentId());
		} catch (CacheException ce) {
		}
		// Runs even when a cache step above failed, since those failures are swallowed.
		getExtAtributesManager().updateExtAttributes(managerDomain.getId(), managerDomain.getAttributes());
	}
}
