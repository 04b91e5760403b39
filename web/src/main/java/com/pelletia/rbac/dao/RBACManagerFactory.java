/*
 * Lists the getters that return one manager per RBAC entity or relation. Each may fail with
 * RBACException when its implementation cannot be created.
 */
package com.pelletia.rbac.dao;

import com.pelletia.rbac.RBACException;

public interface RBACManagerFactory {
    public static final String RBAC_MANAGER_FACTORY_KEY =
            "com.pelletia.rbac.RBACManagerFactory";

    public AccessLogManager getAccessLogManager() throws RBACException;

    /**
     * className picks the implementation; RBACManagerFactoryBase falls back to a default when it
     * is null or empty.
     */
    public ExtAttributesManager getExtAttributesManager(String className) throws
            RBACException;

    public GroupGroupRoleManager getGroupGroupRoleManager() throws
            RBACException;

    public GroupManager getGroupManager() throws RBACException;

    public ManagerDomainManager getManagerDomainManager() throws RBACException;

    public MenuManager getMenuManager() throws RBACException;

    public PermissionManager getPermissionManager() throws RBACException;

    /**
     * In RBACManagerFactoryBase this returns the same instance as getPermissionManager, since both
     * use one field.
     */
    public PermissionManager getPermissionMananger() throws RBACException;

    public ResourceManager getResourceManager() throws RBACException;

    public RoleManager getRoleManager() throws RBACException;

    public RolePermissionManager getRolePermissionManager() throws RBACException;

    public UserGroupPermissionManager getUserGroupPermissionManager() throws
            RBACException;

    public UserGroupRoleManager getUserGroupRoleManager() throws RBACException;

    public UserManager getUserManager() throws RBACException;
    public UserSettingManager getUserSettingManager() throws RBACException;
}
