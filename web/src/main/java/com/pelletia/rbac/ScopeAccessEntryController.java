/*
 * Decides in which scopes a user may use one permission. It builds a ScopeTreeBuilder from the
 * user's scopes for that permission and caches it in a static object cache under
 * "<userId>.<permissionId>". The scope manager comes from ScopeManagerFactory for the permission,
 * and when cascadeAuth is set each scope's descendants are added too. Both constructors store the
 * user, the permission and the flag and register for change events; a change clears the whole
 * cache, so the next check rebuilds.
 */
package com.pelletia.rbac;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.sac.ScopeManagerFactory;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.rbac.util.PermissionsChangeListener;

import java.util.Iterator;

/**
 * 权限的作用域控制器。此控制器会处理作用域的权限关系。
 */
public class ScopeAccessEntryController implements PermissionsChangeListener {
    /**
     * 创建一个作用域的访问控制器。
     * 
     * @param user
     *            操作用户。
     * @param permission
     *            被控权限。
     * @throws IllegalArgumentException
     *             当参数user或者permission为空时。
     */
    public ScopeAccessEntryController(User user, Permission permission,
                                      boolean cascadeAuth) {
        // Both arguments are required, since getScopeTreeBuilder reads their ids.
        if (user == null) {
            throw new IllegalArgumentException(
                "Parameter 'user' cannot be null!");
        } else if (permission == null) {
            throw new IllegalArgumentException(
                "Parameter 'permission' cannot be null!");
        }

        this.user = user;
        this.permission = permission;
        this.cascadeAuth = cascadeAuth;

        PermissionChangeNotifier.addPermissionsChangeListener(this);
    }

    /**
     * 通过RBACRequestContext,创建一个作用域的访问控制器。
     * 
     * @param requestContext
     *            RBACRequestContext。
     * @throws IllegalArgumentException
     *             当参数requestContext为空时。
     */
    public ScopeAccessEntryController(RBACRequestContext requestContext,
                                      boolean cascadeAuth) {
        if (requestContext == null) {
            throw new IllegalArgumentException(
                "Parameter 'request' cannot be null!");
        }

        this.user = requestContext.getRequestUser();
        // The RBAC permission is taken from the request's permission object. The user is taken
        // from the request without a null check here.
        this.permission = requestContext.getPermission()
                           .getRbacPermission();
        this.cascadeAuth = cascadeAuth;

        PermissionChangeNotifier.addPermissionsChangeListener(this);
    }

    /**
     * 判断某个作用域的访问权限。
     * 
     * @param scopeId
     *            作用域ID。
     * @return true：对该作用域有访问权限。否则false。
     * @throws RBACException
     */
    public boolean checkPermission(String scopeId) throws RBACException {
        // Returns true for a scope the user holds for this permission and, with cascadeAuth, for
        // any of its descendants.
        return getScopeTreeBuilder().exist(scopeId);
    }

    /**
     * 获得指定的某个作用域直接下级的所有有权限的子孙作用域。
     * 
     * @param scopeId
     *            要查找的作用域ID。
     * @return 某作用域下级的有权限的子孙作用域的集合（Iterator）。
     * @throws RBACException
     */
    public Iterator getAuthorizedSubScope(String scopeId) throws RBACException {
        // A null or blank id gives the top scopes.
        return getScopeTreeBuilder().getSubScope(scopeId);
    }

    /**
     * 获得一个作用域树创建器。
     * 
     * @return 作用域树创建器。
     * @throws RBACException
     */
    private ScopeTreeBuilder getScopeTreeBuilder() throws RBACException {
        // For example, user "u1" and permission "p9" give "u1.p9". The key leaves out cascadeAuth,
        // so a cached tree is reused whatever flag the calling controller has.
        String scopeTreeBuilderKey = new StringBuffer().append(user.getId())
                                                       .append(".").append(
            permission.getId()).toString();

        ScopeTreeBuilder scopeTreeBuilder = null;

        try {
            scopeTreeBuilder = (ScopeTreeBuilder) getUserPermissionScopeTreeBuilderCache().get(
                scopeTreeBuilderKey);

            if (scopeTreeBuilder == null) {
                ScopeManager scopeManager = ScopeManagerFactory
                                            .getScopeManagerFactory()
                                            .getScopeManager(permission);
                scopeTreeBuilder = new ScopeTreeBuilder(scopeManager,
                    cascadeAuth);

                // 获取用户在该权限上的作用域集合
                for (Iterator i = user.getScopes(permission); i.hasNext();) {
                    Scope scope = (Scope) i.next();

                    // 空ID的作用域由作用域管理器解析为实际的作用域实体
                    if (scope.getId().equals("")) {
                        scope = scopeManager.get("");
                    }

                    // A null scope, which scopeManager.get("") may return, is skipped.
                    if (scope != null) {
                        // Each of the user's scopes is added at level 0, that is as a top scope,
                        // with itself passed as the parent.
                        scopeTreeBuilder.addScope(scope, scope, 0);
                    }
                }

                // The tree is stored even when the user has no scopes, so later checks skip the
                // rebuild.
                getUserPermissionScopeTreeBuilderCache().add(
                    scopeTreeBuilderKey, scopeTreeBuilder);
            }
        } catch (CacheException ex) {
            throw new RBACException(ex);
        }

        return scopeTreeBuilder;
    }

    /**
     * Created lazily, once, under the class lock, from the same configured cache setting.
     */
    public static synchronized ObjectCache getUserPermissionScopeTreeBuilderCache()
        throws CacheException {
        if (userPermissionScopeTreeBuilderCache == null) {
            userPermissionScopeTreeBuilderCache = CacheManager
                                                  .getCacheManager()
                                                  .createObjectCache(
                RBACConfig
                .getRBACConfig().getAuth()
                .getUserPermissionsCache());
        }

        return userPermissionScopeTreeBuilderCache;
    }

    /**
     * 当权限产生变动时进行通知，清除缓存内容。
     * 
     * @param e
     *            权限变动事件。
     */
    public void permissionsChanged(PermissionsChangeEvent e) {
        // Cache errors are swallowed, so this listener never throws into the notifier.
        try {
            getUserPermissionScopeTreeBuilderCache().clearUp();
        } catch (CacheException ex) {
        }
    }

    /**
     * 用户对象。
     */
    private User user = null;

    /**
     * 权限实体。
     */
    private Permission permission = null;

    /**
     * 是否级联权限。
     */
    private boolean cascadeAuth = false;

    /**
     * Static, so every controller shares it.
     */
    private static ObjectCache userPermissionScopeTreeBuilderCache = null;
}
