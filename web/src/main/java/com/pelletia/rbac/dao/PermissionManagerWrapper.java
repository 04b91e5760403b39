/*
 * Decorates a concrete PermissionManager with id generation, an object cache, extended-attribute
 * storage and cascading deletes of everything tied to a permission. Reads go to the cache first
 * and fall back to the wrapped manager. Writes go to the wrapped manager first and then refresh
 * the cache. Every cache call sits in a try block that swallows the error, so the wrapped manager
 * still answers when the cache is unavailable. RBACManagerFactoryBase creates instances through
 * the package-private constructor.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroupPermission;
import com.pelletia.rbac.config.RBACConfig;

import java.util.Iterator;

public final class PermissionManagerWrapper extends PermissionManagerBase {
    /**
     * Created on first use by getCache; stays null while cache creation keeps failing.
     */
    private ObjectCache cache = null;
    private PermissionManager permissionManager = null;

    /**
     * Package-private; RBACManagerFactoryBase builds the shared instance. A null argument passes
     * the check.
     */
    PermissionManagerWrapper(PermissionManager permissionManager) {
        //防止重复包装
        if (permissionManager instanceof PermissionManagerWrapper) {
            throw new IllegalArgumentException(
                    "Parameter permissionManager cannot be PermissionManagerWrapper!"
                    );
        }
        this.permissionManager = permissionManager;
    }

    public void add(Permission permission) throws DataAccessException,
            ObjectAlreadyExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission,
                "permission");
        //生成PermissionId
        try {
            // Any id already set on the permission is overwritten by the configured key
            // generator's result. Any Throwable here, including a failure to load the generator
            // class, becomes a DataAccessException before anything is stored.
            String permissionId = (String)
                                  RBACObjectKeyGeneratorFactory.
                                  getRBACObjectKeyGeneratorFactory().
                                  getPermisionKeyGenerator().getKey(permission);
            permission.setId(permissionId);
        } catch (Throwable ex) {
            throw new DataAccessException(ex);
        }
        //添加记录
        getPermissionManager().add(permission);
        // Runs after the wrapped add, so a duplicate stops with ObjectAlreadyExistException before
        // the attributes or the cache are touched.
        getExtAtributesManager().updateExtAttributes(permission.getId(),
                permission.getAttributes());
        //如果Cache中存在，替换新的
        try {
            getCache().add(permission.getId(), permission);
        } catch (Exception ex) {
        }
    }

    public Permission get(String permissionId) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId,
                "permissionId");

        Permission permission = null;
        try {
            // A cache failure is treated the same as a miss.
            permission = (Permission) getCache().get(permissionId);
        } catch (Exception ex) {
        }
        if (permission == null) {
            // An ObjectNotExistException from the wrapped manager propagates, so missing ids are
            // never cached. Found permissions are cached under their own getId value.
            permission = getPermissionManager().get(permissionId);
            try {
                getCache().add(permission.getId(), permission);
            } catch (Exception ex) {
            }
        }
        return permission;
    }

    private ObjectCache getCache() throws CacheException {
        if (cache == null) {
            cache = CacheManager.getCacheManager().createObjectCache(
                    RBACConfig.getRBACConfig().getPermission().getCache());
        }
        return cache;
    }

    public Iterator getPermissionIds() throws DataAccessException {
        return getPermissionManager().getPermissionIds();
    }

    private PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public Iterator getResourcePermissionIds(String resourceId) throws
            DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceId,
                "resourceId");

        return getPermissionManager().getResourcePermissionIds(resourceId);
    }

    /**
     * Deletes dependents in a fixed order: cache entry, access logs, role links, user-group links
     * (only when permissions may be granted to users), menus, extended attributes, and the
     * permission record last. A failing step aborts with DataAccessException without undoing
     * earlier steps, and the record is removed only after all the others succeed.
     */
    public void remove(String permissionId) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId,
                "permissionId");

        //清除缓存
        try {
            // Evicted first, so if a later step fails, the next get reloads the permission from
            // the wrapped manager.
            getCache().remove(permissionId);
        } catch (Exception ex) {
        }
        //删除访问日志
        try {
            AccessLogQueryCondition accessLogQueryCondition =
                    new AccessLogQueryCondition();
            accessLogQueryCondition.setPermissionId(permissionId);
            getRBACManagerFactory().getAccessLogManager().remove(
                    accessLogQueryCondition);
        } catch (RBACException ex1) {
            throw new DataAccessException(ex1);
        }
        //========================删除角色权限联系===========================
        try {
            getRBACManagerFactory().getRolePermissionManager().
                    removeByPermission(permissionId);
        } catch (RBACException ex) {
            throw new DataAccessException(ex);
        }
        //========================删除用户组权限联系===========================
        if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {

            //统一删除用户组权限
            try {
                getRBACManagerFactory().getUserGroupPermissionManager().remove(
                        new UserGroupPermission(null, null,
                                                new BaseGroupPermission(null,
                        permissionId), null));
            } catch (RBACException ex1) {
                throw new DataAccessException(ex1);
            }
        }
        //========================删除菜单===========================
        try {
            Iterator menuIdsIterator = getRBACManagerFactory().getMenuManager().
                                       getIdByPermission(permissionId);
            while (menuIdsIterator.hasNext()) {
                String menuId = (String) menuIdsIterator.next();
                // A menu below another menu of this permission went with that menu already.
                try {
                    getRBACManagerFactory().getMenuManager().remove(menuId);
                } catch (ObjectNotExistException ex) {
                }
            }
        } catch (RBACException ex2) {
            throw new DataAccessException(ex2);
        }

        getExtAtributesManager().removeExtAttritutes(permissionId);
        getPermissionManager().remove(permissionId);
    }

    public void update(Permission permission) throws DataAccessException,
            ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission,
                "permission");

        // Stored first, so an ObjectNotExistException leaves the cache and the extended attributes
        // unchanged.
        getPermissionManager().update(permission);
        //如果Cache中存在，替换新的
        try {
            getCache().add(permission.getId(), permission);
        } catch (Exception ce) {
        }
        getExtAtributesManager().updateExtAttributes(permission.getId(),
                permission.getAttributes());
    }

}
