/*
 * Builds every RBAC manager from class names in RBACConfig and caches it. On its first call, each
 * getter loads the configured class by reflection through instance, wraps it in the matching
 * Wrapper class and keeps the wrapper in a field. Later calls return that same object without
 * reading the config again. getExtAttributesManager is the exception: it builds a new wrapper on
 * each call. The single instance is reached through getRBACManagerFactory.
 */
package com.pelletia.rbac.dao;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.RBACConfig;

public class RBACManagerFactoryBase implements RBACManagerFactory {
    private AccessLogManager accessLogManager = null;
    private GroupGroupRoleManager groupGroupRoleManager = null;
    private GroupManager groupManager = null;
    private ManagerDomainManager managerDomainManager = null;
    private MenuManager menuManager = null;
    private PermissionManager permissionManager = null;
    /**
     * The only static field; the manager fields belong to the single instance.
     */
    private static RBACManagerFactory rbacManagerFactory = null;
    private ResourceManager resourceManager = null;
    private RoleManager roleManager = null;
    private RolePermissionManager rolePermissionManager = null;
    private UserGroupPermissionManager userGroupPermissionManager = null;
    private UserGroupRoleManager userGroupRoleManager = null;
    private UserManager userManager = null;
    private UserSettingManager userSettingManager = null;

    /**
     * Private, so getRBACManagerFactory is the only way to obtain an instance.
     */
    private RBACManagerFactoryBase() {
    }

    public AccessLogManager getAccessLogManager() throws RBACException {
        // If instance throws, the field stays null and the next call retries. A configured class
        // of the wrong type fails with ClassCastException, which is not wrapped in RBACException.
        if (accessLogManager == null) {
            accessLogManager = new AccessLogManagerWrapper(
                    (AccessLogManager) instance(RBACConfig.getRBACConfig().
                                                getAccessLog().
                                                getManagerClassName()));
        }
        return accessLogManager;
    }

    public ExtAttributesManager getExtAttributesManager(String className) throws
            RBACException {
        // A null or empty name falls back to the JDBC implementation. The result is not cached
        // here; PermissionManagerBase keeps the one it gets.
        if (className == null || className.equals("")) {
            return new ExtAttributesManagerWrapper(
                    (ExtAttributesManager) instance(
                            "com.pelletia.rbac.dao.jdbc.JDBCExtAttributesManager"));
        }
        return new ExtAttributesManagerWrapper(
                (ExtAttributesManager) instance(className));
    }

    public GroupGroupRoleManager getGroupGroupRoleManager() throws
            RBACException {
        // Relation managers take their class names from the relManagers section instead of a
        // per-entity managerClassName.
        if (groupGroupRoleManager == null) {
            groupGroupRoleManager = new GroupGroupRoleManagerWrapper(
                    (GroupGroupRoleManager) instance(RBACConfig.getRBACConfig().
                    getRelManagers().getGroupGroupRoleManager()));
        }
        return groupGroupRoleManager;
    }

    public GroupManager getGroupManager() throws RBACException {
        if (groupManager == null) {
            groupManager = new GroupManagerWrapper(
                    (GroupManager) instance(RBACConfig.getRBACConfig().
                                            getGroup().getManagerClassName()));

        }
        return groupManager;
    }

    public ManagerDomainManager getManagerDomainManager() throws RBACException {
        if (managerDomainManager == null) {
            managerDomainManager = new ManagerDomainManagerWrapper(
                    (ManagerDomainManager) instance(RBACConfig.getRBACConfig().
                    getManagerDomain().getManagerClassName()));
        }
        return managerDomainManager;
    }

    public MenuManager getMenuManager() throws RBACException {
        // PermissionManagerWrapper.remove uses this manager to delete the menus tied to a
        // permission.
        if (menuManager == null) {
            menuManager = new MenuManagerWrapper(
                    (MenuManager) instance(RBACConfig.getRBACConfig().getMenu().
                                           getManagerClassName()));
        }
        return menuManager;
    }

    /**
     * Shares the permissionManager field with getPermissionMananger, so whichever of the two runs
     * first creates the wrapper that both then return.
     */
    public PermissionManager getPermissionManager() throws RBACException {
        if (permissionManager == null) {
            permissionManager = new PermissionManagerWrapper(
                    (PermissionManager) instance(RBACConfig.getRBACConfig().
                                                 getPermission().
                                                 getManagerClassName()));
        }
        return permissionManager;
    }

    public PermissionManager getPermissionMananger() throws RBACException {
        if (permissionManager == null) {
            permissionManager = new PermissionManagerWrapper(
                    (PermissionManager) instance(RBACConfig.getRBACConfig().
                                                 getPermission().
                                                 getManagerClassName()));
        }
        return permissionManager;
    }

    /**
     * Created on the first call and returned on every later one.
     */
    public static RBACManagerFactory getRBACManagerFactory() {
        if (rbacManagerFactory == null) {
            rbacManagerFactory = new RBACManagerFactoryBase();
        }
        return rbacManagerFactory;
    }

    public ResourceManager getResourceManager() throws RBACException {
        if (resourceManager == null) {
            resourceManager = new ResourceManagerWrapper(
                    (ResourceManager) instance(RBACConfig.getRBACConfig().
                                               getResource().
                                               getManagerClassName()));
        }
        return resourceManager;
    }

    public RoleManager getRoleManager() throws RBACException {
        if (roleManager == null) {
            roleManager = new RoleManagerWrapper(
                    (RoleManager) instance(RBACConfig.getRBACConfig().getRole().
                                           getManagerClassName()));
        }
        return roleManager;
    }

    public RolePermissionManager getRolePermissionManager() throws
            RBACException {
        // PermissionManagerWrapper.remove uses this manager to drop the role links of a deleted
        // permission.
        if (rolePermissionManager == null) {
            rolePermissionManager = new RolePermissionManagerWrapper(
                    (RolePermissionManager) instance(RBACConfig.getRBACConfig().
                    getRelManagers().getRolePermissionManager()));
        }
        return rolePermissionManager;
    }

    public UserGroupPermissionManager getUserGroupPermissionManager() throws
            RBACException {
        // PermissionManagerWrapper.remove calls this only when the auth config grants permissions
        // to users.
        if (userGroupPermissionManager == null) {
            userGroupPermissionManager = new UserGroupPermissionManagerWrapper(
                    (UserGroupPermissionManager) instance(RBACConfig.
                    getRBACConfig().getRelManagers().
                    getUserGroupPermissionManager()));
        }
        return userGroupPermissionManager;
    }

    public UserGroupRoleManager getUserGroupRoleManager() throws RBACException {
        if (userGroupRoleManager == null) {
            userGroupRoleManager = new UserGroupRoleManagerWrapper(
                    (UserGroupRoleManager) instance(RBACConfig.getRBACConfig().
                    getRelManagers().getUserGroupRoleManager()));
        }
        return userGroupRoleManager;
    }

    public UserManager getUserManager() throws RBACException {
        if (userManager == null) {
            userManager = new UserManagerWrapper(
                    (UserManager) instance(RBACConfig.getRBACConfig().getUser().
                                           getManagerClassName()));
        }
        return userManager;
    }
    public UserSettingManager getUserSettingManager() throws RBACException {
        if (userSettingManager == null) {
            userSettingManager = new UserSettingManagerWrapper(
                    (UserSettingManager) instance(RBACConfig.getRBACConfig().
                    	getUserSetting().getManagerClassName()));
        }
        return userSettingManager;
    }

    /**
     * Uses the class's no-argument constructor. The three reflective failures become
     * RBACException; a null className makes Class.forName throw NullPointerException, which passes
     * through unwrapped.
     */
    private Object instance(String className) throws RBACException {
        try {
            Class clazz = Class.forName(className);
            // An exception thrown inside the constructor is not one of the three caught below, so
            // it reaches the caller as it is.
            return clazz.newInstance();
        } catch (ClassNotFoundException cnfe) {
            throw new RBACException(cnfe);
        } catch (IllegalAccessException iae) {
            throw new RBACException(iae);
        } catch (InstantiationException ie) {
            throw new RBACException(ie);
        }
    }
}
