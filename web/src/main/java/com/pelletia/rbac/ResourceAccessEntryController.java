/*
 * Answers whether a user or group may reach a resource by building a tree of the resources its
 * permissions point to, and caches that tree in a static object cache shared by all instances.
 * Each constructor wraps the user's or group's getPermissions in a provider, builds the cache key
 * and registers the instance for permission-change events. On the first lookup,
 * getResourceTreeBuilder runs init, which groups the permissions by resource key, then adds every
 * resource to a new ResourceTreeBuilder that is handed the same permission map. A change event
 * empties the shared cache and this instance's maps, so the next lookup rebuilds them.
 */
package com.pelletia.rbac;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.rbac.util.PermissionsChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源的访问控制器
 */
public class ResourceAccessEntryController implements PermissionsChangeListener {
    /**
     * 通过指定的用户，创建一个资源访问控制器。
     *
     * @param user 指定用户。
     */
    public ResourceAccessEntryController(final User user) {
        permissionsProvider = new PermissionsProvider() {
            public Iterator getPermissions() throws RBACException {
                return user.getPermissions();
            }
        };
        // The prefix keeps user and group keys apart in the one shared cache; for example, a user
        // and a group that both have id "7" get "user_7" and "group_7".
        cacheKey = new StringBuffer().append("user_").append(user.getId()).toString();
        // Registration lets permissionsChanged drop the cached trees once any permission changes.
        PermissionChangeNotifier.addPermissionsChangeListener(this);
    }

    /**
     * 通过指定的组，创建一个资源访问控制器。
     *
     * @param group 用户组。
     */
    public ResourceAccessEntryController(final Group group) {
        permissionsProvider = new PermissionsProvider() {
            public Iterator getPermissions() throws RBACException {
                return group.getPermissions();
            }
        };
        cacheKey = new StringBuffer().append("group_").append(group.getId()).toString();
        PermissionChangeNotifier.addPermissionsChangeListener(this);
    }

    /**
     * 判断是否有访问某资源的权限。
     *
     * @param resource 目标资源。
     * @return true:目标资源有访问权限。否则false。
     * @throws RBACException
     */
    public boolean checkPermission(Resource resource) throws RBACException{
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resource, "resource");
        // Returns true for a resource that a permission points at and also for each of its
        // ancestors, because addResource indexes the whole parent chain.
        return getResourceTreeBuilder().exist(resource);
    }
    
    /**
     * Returns the permissions that init recorded under the resource's key, or an empty iterator
     * for a resource with none, such as an ancestor that was added only to link the tree.
     */
    public Iterator getResourcePermission(Resource resource) throws RBACException{
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resource, "resource");
        return getResourceTreeBuilder().getPermissions(resource);
    }

    /**
     * 获得一个资源树创建器。
     *
     * @return 资源树创建器。
     * @throws RBACException
     */
    private ResourceTreeBuilder getResourceTreeBuilder() throws RBACException {
        ResourceTreeBuilder resourceTreeBuilder = null;

        try {
        	// A cached builder found under this key is reused by every controller with the same
        	// key; on a miss one is built and stored.
        	resourceTreeBuilder = (ResourceTreeBuilder) getResourceTreeBuilderCache().get(cacheKey);
            if (resourceTreeBuilder == null) {
                // Calling getResources first runs init when needed, and init fills
                // resourcePermissions, the map the new builder reads in getPermissions.
                Iterator resources = getResources();
                
                resourceTreeBuilder = new ResourceTreeBuilder(resourcePermissions);
                while (resources.hasNext()) {
                    resourceTreeBuilder.addResource((Resource) resources.next());
                }
                getResourceTreeBuilderCache().add(cacheKey, resourceTreeBuilder);
            }
        } catch (CacheException ex) {
            // Cache failures surface as RBACException, the one checked type these lookups declare.
            throw new RBACException(ex);
        }
		return resourceTreeBuilder;
    }

    /**
     * The cache is created once, lazily, under the class lock, from the configured
     * user-permissions cache setting.
     */
    public static synchronized ObjectCache getResourceTreeBuilderCache() throws CacheException{
        if (resourceTreeBuilderCache == null){
            resourceTreeBuilderCache = CacheManager.getCacheManager().createObjectCache(
                RBACConfig.getRBACConfig().getAuth().getUserPermissionsCache());
        }
        return resourceTreeBuilderCache;
    }

    /**
     * 获得所有可能的资源。
     *
     * @return 可能的资源。
     * @throws RBACException
     */
    private Iterator getResources() throws RBACException {
        // resources is null before the first load and again after permissionsChanged resets it.
        if (resources == null) {
            init();
        }
        return resources.values().iterator();
    }

    /**
     * 获得指定资源的下一层所有有权限的子孙资源。
     *
     * @param resource 指定资源。
     * @return 有权限的下一层子孙资源的迭代器。无权限则返回空迭代器。
     * @throws RBACException
     */
    public Iterator getSubResource(Resource resource) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resource, "resource");
        return getResourceTreeBuilder().getSubResource(resource);
    }

    /**
     * 获取顶层的所有有权限的资源。
     *
     * @return 有权限的资源集合迭代器。
     * @throws RBACException
     */
    public Iterator getTopResources() throws RBACException {
        // Top resources are those whose parent has the same key as the resource itself.
        return getResourceTreeBuilder().getTopResources();
    }

    /**
     * 初始化本控制器。
     *
     * @throws RBACException
     */
    private void init() throws RBACException {
        // Insertion order is kept, so tree building follows the provider's order. A repeated key
        // keeps its first position but takes the latest resource.
        resources = new LinkedHashMap();

        //获取所有的权限
        for (Iterator i = permissionsProvider.getPermissions(); i.hasNext();) {
            Permission p = (Permission) i.next();

            Resource r = p.getResource();
            // Permissions with no resource are skipped and never reach the tree.
            if (r != null) {
                String key = ResourceTreeBuilder.getResourceKey(r);
                resources.put(key, r);
                //权限的资源访问结构所对应的权限
                List permissions = (List) resourcePermissions.get(key);
                // Permissions on one resource collect in one list; for example, p1 and p2 on
                // resource "r1" give {"r1": [p1, p2]}.
                if (permissions == null){
                    permissions = new ArrayList();
                    resourcePermissions.put(key, permissions);
                }
                permissions.add(p);
            }
        }
    }

    /**
     * 接受权限改变事件，清除用户权限等相关信息。
     *
     * @param e 权限改变事件源。
     */
    public void permissionsChanged(PermissionsChangeEvent e) {
        // Clearing the cache drops the trees of every user and group, not only this instance's
        // tree.
        try{
            // The two maps below are reset even if a CacheException is thrown.
            getResourceTreeBuilderCache().clearUp();
        } catch (CacheException ex) {
            // Not rethrown, so the other listeners are still told of the change.
            ex.printStackTrace();
        } finally {
            resourcePermissions.clear();
            resources = null;
        }
    }

    /**
     * Maps each resource key to its resource. It stays null until init runs.
     */
    private Map resources = null;
    /**
     * Static, so all controllers share one cache keyed by "user_" or "group_" plus the id.
     */
    private static ObjectCache resourceTreeBuilderCache = null;
    /**
     * Maps each resource key to a list of Permission objects. Builders made by this instance hold
     * this same map.
     */
    private Map resourcePermissions = new HashMap();

    /**
     * 权限提供者。
     */
    private PermissionsProvider permissionsProvider = null;

    /**
     * 缓存的键名称。由用户ID或者组ID组成。
     */
    private String cacheKey = null;

    /**
     * Lets the one init path serve both the user constructor and the group constructor.
     */
    private static interface PermissionsProvider {
        Iterator getPermissions() throws RBACException;
    }
}
