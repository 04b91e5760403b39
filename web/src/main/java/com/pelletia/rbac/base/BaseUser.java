/*
 * Represents a user in a role-based access control model: it keeps the identity fields, the owning
 * group and lazily loaded custom attributes in memory, and hands stored lookups to managers from
 * the shared RBAC manager factory. Permission checks run through getPermissions(LinkedHashMap),
 * which gathers permissions from getGroupRoles, the anonymous permission set and, when configured,
 * direct grants; hasPermission, getScopes and the filtered getPermissions variants build on that
 * map. Two configuration switches change results throughout: one adds the "member" roles of every
 * group where the user holds membership, the other enables direct user permission grants. Most
 * setters trim their input and call fireObjectChanged, while save, remove and the static getUser
 * lookups handle persistence and turn store exceptions into RBACException.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.dao.UserGroupRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.MD5;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户类的基础实现
 *
 */
public class BaseUser extends SecurityObject implements User {

    private static final long serialVersionUID = 1L;

    /**
     *  内存中保存该用户对象的所有自定义属性
     */
    private Map attributes;

    /**
     * 用户创建日期
     */
    private Date createDate;

    /**
     * 该用户所属的组织的Id
     */
    private String groupId = "";

    /**
     * 该用户所属的组织
     */
    private transient Group group = null;

    /**
     * 该用户的Id
     */
    private String id = "";

    /**
     * 该用户的名称
     */
    private String name = "";

    /**
     * 该用户登录系统时所使用的登录名
     */
    private String loginName = "";

    /**
     * 该用户的登录密码，使用MD5密码存储工具进行加密
     */
    private String password = "";

    /**
     * 用户类型
     */
    private String type = "normal";

    /**
     * 用户说明
     */
    private String description = "";
    /**
     * 用户有效标志位
     */
    private boolean valid = true;
    /**
     * 用户类的构造函数
     * @param Group 准备创建的用户所在的组织
     * @param Name 用户名称
     * @param LoginName 用户登录名
     */
    public BaseUser(Group group, final String name, final String loginName) {
        super();
        this.group = group;

        // When a group is given, its id is copied at once so getGroupId and save work without
        // another lookup.
        if (this.group != null) {
            this.groupId = this.group.getId();
        }
        else {
            // Goes through setGroupId, like the name and login name below, so the value is
            // normalized by StringUtil.trim and a change event is fired.
            setGroupId(null);
        }
        setName(name);
        setLoginName(loginName);
    }

    /**
     * 用户类的构造函数，不进行初始化
     */
    public BaseUser() {
        // Leaves every field at its default: empty strings, type "normal", valid true and no
        // group; nothing is loaded from the store.
        super();
    }

    /**
     * 判断两个User类是否同一个
     * @param its 判断的对象
     * @return 若是该对象的Id和被传入的User对象的Id相等，则返回真，否则返回假
     */
    public boolean equals(Object its) {
        // Identity is decided by id alone, so any User implementation with the same id counts as
        // equal; two unsaved users whose ids are both "" compare equal.
        if (this == its) {
            return true;
        }
        if ( (its instanceof User)) {
            if ( ( (User) its).getId().equals(getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查该用户是否已经存入持久化设备中
     * @return 若是User类已经经过save()方法保存到持久化设备中则返回true，否则返回false
     * @throws RBACException 任何抛出的异常被视为该方法无法判定User的状态
     */
    public boolean exist() throws RBACException {
        // An empty id means the user has no identity yet, so the store is not queried at all.
        if (this.getId().equals("")) {
            return false;
        }
        else {
            try {
                // The returned object is discarded; only whether get throws
                // ObjectNotExistException matters.
                SecurityObject.getRBACManangerFactory().getUserManager().get(
                        getId());
                return true;
            }
            catch (ObjectNotExistException one) {
                return false;
            }
            catch (DataAccessException dae) {
                // Any other data error leaves the state undecided, so it is reported instead of
                // being read as absent.
                throw new RBACException(dae);
            }
        }
    }

    /**
     * 获取指定名字的自定义属性的值
     * @param key 自定义属性名称
     * @return 自定义属性的值
     */
    public Object getAttribute(String key) {
        // Goes through getAttributes so the first access triggers the lazy load.
        return getAttributes().get(key);
    }

    /**
     * 获取该对象的所有自定义属性
     * @return 包含所有自定义属性的Map对象
     */
    public Map getAttributes() {
        // Attributes are loaded once and then cached; later changes in the store are not seen by
        // this object.
        if (attributes == null) {
            try {
                if (exist()) {
                    // Copies the stored extended attributes into a new HashMap, so puts from
                    // setAttribute change only this in-memory copy.
                    return attributes = new HashMap(SecurityObject.getRBACManangerFactory().
                            getUserManager().
                            getExtAttributes(getId()));
                }
                else {
                    // An unsaved user starts with an empty attribute map.
                    attributes = new HashMap();
                }
            }
            catch (Throwable ex) {
                // exist declares RBACException but this method declares nothing, so every failure
                // is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        }
        return attributes;
    }

    /**
     * 获取该用户所属的组织
     * @return 该用户的创建者对象
     */
    public Group getCreator() throws RBACException {
        // A non-empty group id wins, and the group is fetched again from the store on every call;
        // the cached group object is returned only when the id is empty.
        if (!"".equals(this.getGroupId())) {
            return BaseGroup.getGroup(this.getGroupId());
        }
        return group;
    }

    /**
     * 获取该用户的默认角色列表
     * @return 该用户的默认角色列表
     * @throws RBACException 任何抛出的异常被视为获取用户默认角色列表失败
     */
    public Iterator getDefaultRoles() throws RBACException {
        try {
            //先从系统设置中寻找用户设置它默认角色，如果有，则返回
            UserSetting userSetting = null;
            try {
                // When the setting is absent, getUserSetting throws RBACException, which is
                // swallowed so the method falls through to the stored default roles.
                userSetting = this.getUserSetting(
                        "com.pelletia.rbac.usersetting.role");
            }
            catch (RBACException ex1) { //不存在默认角色设置
            }
            if (userSetting != null) {
                List roles = new ArrayList();
                try {
                    // With the setting present, the result is a one-element list when the user
                    // holds that role and an empty iterator when not; only an RBACException from
                    // hasRole or getRole falls through to the stored defaults.
                    if (this.hasRole(userSetting.getItemValue())) {
                        roles.add(BaseRole.getRole(userSetting.getItemValue()));
                    }
                    return roles.iterator();
                }
                catch (RBACException ex2) {
                }
            }

//如果用户没有在系统设置中设定默认角色，或用户在系统设置中设定默认组特权有错,则取对象属性中的默认角色
            return SecurityObject.getRBACManangerFactory().
                    getUserGroupRoleManager().getRoles(
                            new UserGroupRole(this, null, null, "default"));
        }
        catch (Throwable ex) {
            // Every failure, including one from the fallback query on roles tagged "default", is
            // reported as RBACException.
            throw new RBACException(ex);
        }
    }

    /**
     * 获得该用户的说明
     * @return 返回该用户的说明
     */
    public java.lang.String getDescription() {
        return description;
    }

    /**
     * 获取所有将一定的权限指定给该用户的组织的列表
     * @return 包含所有的将指定权限指定给该用户的组织Group的列表
     * @throws RBACException 任何抛出的异常均被视为无法获取某用户决定的权限列表
     */
    public Iterator getGrantors() throws RBACException {
        try {
            // The query condition has only this user filled in, so the manager is asked for all
            // groups that granted this user roles.
            return SecurityObject.getRBACManangerFactory().
                    getUserGroupRoleManager().getGrantors(new UserGroupRole(this,
                            null, null, null));
        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获得对一定的角色的组赋予该用户指定给角色的组织的列表
     * @param one 一定的角色的组
     * @return Iterator 包含所有的对相关的角色的组赋权限的组织的列表
     */
    public Iterator getGrantors(GroupRole one) throws RBACException {
        try {
            // Same query as above, but with the group role filled in, so only grantors of that
            // particular group role come back.
            return SecurityObject.getRBACManangerFactory().
                    getUserGroupRoleManager().getGrantors(new UserGroupRole(this,
                            null, one, null));
        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取该用户所属的组织Id
     * @return 该用户所属的组织Id
     */
    public java.lang.String getGroupId() {
        // The cached group's id overrides the stored groupId on every read, which keeps the two in
        // step; this is why setGroupId drops the cached group when the ids differ.
        if (group != null) {
            groupId = group.getId();
        }
        return groupId;
    }

    /**
     * 获取所有赋予该用户的角色的列表(含角色所在的组织）
     * @return Iterator 含有该用户拥有的所有的角色的列表（含角色所在的组织）
     * @throws RBACException 所有抛出的异常均被视为无法获取该用户的角色
     */
    public Iterator getGroupRoles() throws RBACException {
        try {
//原有的系统中赋予用户的角色
            Iterator theUserGroupRolesIterator = SecurityObject.
                                                 getRBACManangerFactory().
                                                 getUserGroupRoleManager().
                                                 getGroupRoles(new
                    UserGroupRole(this, null, null, null));

            // When members do not inherit member roles, the direct grants are returned exactly as
            // the store yields them.
            if (!RBACConfig.getRBACConfig().getAuth().
                isMemberGrantGroupMemberRole()) {
                return theUserGroupRolesIterator;
            }

            BaseGroupRole tmpUserGroupRole;
//转存到Map对象中，使用Key值为groupId.roleId
            Map theUserGroupRoles = new LinkedHashMap();
            while (theUserGroupRolesIterator.hasNext()) {
                tmpUserGroupRole = (BaseGroupRole) theUserGroupRolesIterator.next();
                // Keys take the form groupId.roleId, e.g. group "g7" with role "editor" gives
                // "g7.editor"; the cast assumes the manager yields BaseGroupRole objects.
                theUserGroupRoles.put(new StringBuffer().append(
                        tmpUserGroupRole.getGroupId()).append(".").append(
                        tmpUserGroupRole.getRoleId()).toString(),
                                      tmpUserGroupRole);
            }

            Group tmpGroup = null;
            Role tmpRole = null;
//查找该用户所有的担任成员的Group
            Iterator groupsHasMembership = this.getGroupsHasMembership();
            while (groupsHasMembership.hasNext()) {
                tmpGroup = (Group) groupsHasMembership.next();
//获取这些组的成员角色所拥有的角色，并加入到Map对象中
                Iterator rolesIterator = tmpGroup.getRoles("member");
                while (rolesIterator.hasNext()) {
                    tmpRole = (Role) rolesIterator.next();
                    // A key already present from a direct grant has its value replaced by a new
                    // BaseGroupRole, but LinkedHashMap keeps its original position.
                    theUserGroupRoles.put(new StringBuffer().append(tmpGroup.
                            getId()).append(".").
                                          append(tmpRole.getId()).toString(),
                                          new BaseGroupRole(tmpGroup, tmpRole));
                }
            }

            // Order is direct grants first, then inherited group roles that were not already
            // present.
            return theUserGroupRoles.values().iterator();
        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获得组织所授予该用户的所有角色的列表
     * @param g 将特权授予用户的组织
     * @return 包含该组织将自身所有的角色授予该用户的所有角色的列表
     */
    public Iterator getGroupRolesGrantedBy(Group g) throws RBACException {

        // Delegates entirely to the group, which decides what it granted to this user.
        return g.getGroupRolesGrantTo(this);
    }

    /**
     * 获取该用户所在的组织中，该用户在其中拥有指定权限的组织列表
     * @param permission 指定的权限
     */
    public Iterator getGroups(Permission permission) throws RBACException {
        // Asks every group from getGroups whether this user holds the permission there, so the
        // cost is one check per group.
        Iterator groupsIterator = getGroups();
        ArrayList groups = new ArrayList();
        Group tempGroup = null;

        while (groupsIterator.hasNext()) {
            tempGroup = (Group) groupsIterator.next();
            if (tempGroup.userHasPermission(this, permission)) {
                groups.add(tempGroup);
            }
        }
        return groups.iterator();
    }

    /**
     * 获取赋予该用户角色或权限的所有组织
     * @return 组织列表
     */
    public Iterator getGroups() throws RBACException {
        try {
            // Starts with the groups that granted this user roles.
            Iterator groupsIterator = SecurityObject.getRBACManangerFactory().
                                      getUserGroupRoleManager().getGroups(new
                    UserGroupRole(this, null, null, null));
            // Keyed by group id so a group reached by both a role grant and a permission grant
            // appears once, in first-seen order.
            LinkedHashMap groups = new LinkedHashMap(20);

            Group tmpGroup;
            while (groupsIterator.hasNext()) {
                tmpGroup = (Group) groupsIterator.next();
                groups.put(tmpGroup.getId(), tmpGroup);
            }

            // Groups that granted permissions directly are added only when direct user grants are
            // enabled.
            if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
                groupsIterator = SecurityObject.getRBACManangerFactory().
                                 getUserGroupPermissionManager().
                                 getGroups(new UserGroupPermission(this, null, null, null));

                while (groupsIterator.hasNext()) {
                    tmpGroup = (Group) groupsIterator.next();
                    groups.put(tmpGroup.getId(), tmpGroup);
                }
            }

            return groups.values().iterator();
        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取该用户拥有成员角色的组织列表
     * @return 组织列表
     */
    public Iterator getGroupsHasMembership() throws RBACException {
        try {
            // The condition pairs this user with the membership role and no group, so the result
            // is every group where the user holds membership.
            return SecurityObject.getRBACManangerFactory().
                    getUserGroupRoleManager().getGroups(new
                    UserGroupRole(this, null, new BaseGroupRole(null,
                    BaseRole.getMembership()), null));
        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获得用户的ID
     * @return 用户的ID
     */
    public java.lang.String getId() {
        return this.id;
    }

    /**
     * 获取该用户的登陆名称
     * @return 用户的登陆名称为
     */
    public java.lang.String getLoginName() {
        return loginName;
    }

    /**
     * 获取用户密码的MD5Hash
     * This is not encrypt.
     * @return 该用户登陆的密码
     */
    public java.lang.String getMd5Password() {
        // Returns the same field as getPassword; after setPassword that field holds the digest
        // string, not the plain text.
        return this.password;
    }

    /**
     * 获得该用户的名称
     * @return 该用户的名称
     */
    public java.lang.String getName() {
        return name;
    }

    /**
     * 获得用户的登录密码
     * @return 用户的登录密码
     */
    public java.lang.String getPassword() {
        // Same field as getMd5Password; no plain-text password is kept after setPassword.
        return this.password;
    }

    /**
     * 获取组织对该用户的特权
     * @param group 需要获取改特权的组织
     * @return 该组织授予该用户的权限列表
     * @throws RBACException 任何抛出的异常均被视为获取特权失败
     */
    public Iterator getPermissions(final Group group) throws RBACException {
        // Delegates to the group, which decides which permissions it gives this user.
        return group.getPermissions(this);
    }

    /**
     * 将用户所拥有的所有有效权利放入给定的Map对象。
     * @param permissions 接收权利的Map对象。 其中key为Permission的id（范围权限为id.scopeId）， value为Permission对象
     * @throws RBACException 任何抛出的异常均被视为获取权限失败
     */
    public void getPermissions(
            final LinkedHashMap permissions) throws RBACException {
        try {
            Iterator groupRoles = getGroupRoles();
            int index = 0;
            Permission tmpPermission = null;
            Iterator permissionsIterator = null;
            // Walks every group role, direct and, when configured, inherited through membership.
            while (groupRoles.hasNext()) {
                index++;
                final Role role = ( (GroupRole) groupRoles.next()).getRole();
                // A role flagged invalid contributes nothing, even when its permissions are valid
                // themselves.
                if (!role.isValid()) {
                    continue;
                }
                permissionsIterator = role.getPermissions();
                while (permissionsIterator.hasNext()) {
                    tmpPermission = (Permission) permissionsIterator.next();
                    // Invalid or expired permissions are skipped here and in both later sources.
                    if (tmpPermission.isValid()) {
                        //无效或过期的权限不传递
                        if (tmpPermission instanceof ScopePermission) {
                            ScopePermission sp = (ScopePermission) tmpPermission;
                            // A scope permission is keyed as permissionId.scopeId, e.g.
                            // "report.view" in scope "dept3" gives "report.view.dept3", so one
                            // permission held in two scopes yields two entries.
                            permissions.put(new StringBuffer().append(sp.getId()).append(".").append(sp.getScope().getId()).toString(),
                                            tmpPermission);
                        }
                        else {
                            // A plain permission is keyed by its id alone, so the same permission
                            // granted through several roles collapses into one entry.
                            permissions.put(tmpPermission.getId(), tmpPermission);
                        }
                    }
                }
            }
            // Anonymous permissions are added for every user whatever their roles; a key already
            // present keeps its position but takes the later value.
            permissionsIterator = BasePermission.getAnonymousPermissions();
            while (permissionsIterator.hasNext()) {
                tmpPermission = (Permission) permissionsIterator.next();
                if (tmpPermission.isValid()) {
                    if (tmpPermission instanceof ScopePermission) {
                        ScopePermission sp = (ScopePermission) tmpPermission;
                        permissions.put(new StringBuffer().append(sp.getId()).append(".").append(sp.getScope().getId()).toString(),
                                        tmpPermission);
                    }
                    else {
                        permissions.put(tmpPermission.getId(), tmpPermission);
                    }
                }
            }
            // Direct grants are read last and only when enabled, because
            // getPermissionsExplicitGranted throws when the switch is off.
            if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
                //如果配置支持直接给用户赋权限
                permissionsIterator = getPermissionsExplicitGranted();
                while (permissionsIterator.hasNext()) {
                    tmpPermission = (Permission) permissionsIterator.next();
                    if (tmpPermission.isValid()) {
                        if (tmpPermission instanceof ScopePermission) {
                            ScopePermission sp = (ScopePermission) tmpPermission;
                            permissions.put(new StringBuffer().append(sp.getId()).append(".").append(sp.getScope().getId()).toString(),
                                            tmpPermission);
                        }
                        else {
                            permissions.put(tmpPermission.getId(), tmpPermission);
                        }
                    }
                }
            }
        }
        catch (Throwable ex) {
            // Any failure from any of the three sources aborts the whole collection; entries
            // already put into the caller's map stay there.
            throw new RBACException(ex);
        }
    }

    /**
     * 获取所有用户所拥有的权利。该方法为获取权利的缺省方法。
     * @return 所有用户所拥有的权利的列表
     * @throws RBACException 任何抛出的异常均被视为获取权限失败
     */
    public Iterator getPermissions() throws RBACException {
        // A fresh map is filled on every call, so nothing is cached and each call queries every
        // source again.
        LinkedHashMap permissions = new LinkedHashMap(100);
        getPermissions(permissions);
        return permissions.values().iterator();
    }

    /*
     *  取得用户拥有的某一认证类型下的所有权限
     */
    public Iterator getPermissions(String authenticateType) throws
            RBACException {
        // Filters the full effective permission set by exact match on the authentication type.
        Iterator permissions = getPermissions();
        ArrayList arr = new ArrayList();
        while (permissions.hasNext()) {
            Permission perm = (Permission) permissions.next();
            if (perm.getAuthenticateType().equals(authenticateType)) {
                arr.add(perm);
            }
        }
        return arr.iterator();
    }

    /**
     * 获取直接赋予该用户的某一认证类型下的所有权限
     * @return 直接赋予该用户的该认证类型的权限列表
     * @throws RBACException 任何抛出的异常均被视为获取权限失败
     */
    public Iterator getPermissionsExplicitGranted(String authenticateType) throws
            RBACException {
        // With direct user grants disabled this throws an unchecked RuntimeException rather than
        // RBACException, so callers must check the configuration first.
        if (!RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
            throw new RuntimeException(
                    "RBACConfig.auth.grantPermissionToUser config is false! this Method Cannot be revoke!");
        }

        Iterator permissionsIterator = getPermissionsExplicitGranted();
        ArrayList arr = new ArrayList();
        while (permissionsIterator.hasNext()) {
            Permission perm = (Permission) permissionsIterator.next();
            if (perm.getAuthenticateType().equals(authenticateType)) {
                arr.add(perm);
            }
        }
        return arr.iterator();
    }

    /**
     * 获取所有直接赋予该用户的权限列表
     * @return 所有直接赋予该用户的权限列表
     */
    public Iterator getPermissionsExplicitGranted() throws RBACException {
        // Same configuration guard as the filtered variant above.
        if (!RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
            throw new RuntimeException(
                    "RBACConfig.auth.grantPermissionToUser config is false! this Method Cannot be revoke!");
        }
        try {
            // The condition carries only this user, so every permission granted straight to the
            // user comes back, whatever the group.
            return SecurityObject.getRBACManangerFactory().
                    getUserGroupPermissionManager().get(new
                    UserGroupPermission(this, null, null, null));
        }
        catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取上述所有关系中该用户所拥有的角色
     * @return 用户所拥有的角色
     * @throws RBACException 任何抛出的异常均被视为获取用户角色失败
     */
    public Iterator getRoles() throws RBACException {
        try {
            Iterator rolesIteator = SecurityObject.getRBACManangerFactory().
                                    getUserGroupRoleManager().getRoles(new
                    UserGroupRole(this, null, null, null));

            // Same pattern as getGroupRoles, but here the switch being off returns the stored
            // roles unmerged.
            if (!RBACConfig.getRBACConfig().getAuth().
                isMemberGrantGroupMemberRole()) {
                return rolesIteator;
            }
            Map theUserRoles = new LinkedHashMap();
            Role tmpRole;
            while (rolesIteator.hasNext()) {
                tmpRole = (Role) rolesIteator.next();
                // Keyed by role id only, so a role held in two groups, e.g. "editor" in g1 and g2,
                // appears once.
                theUserRoles.put(tmpRole.getId(), tmpRole);
            }

            Group tmpGroup=null;
            Iterator rolesIterator=null;
            Iterator groupsHasMembership = getGroupsHasMembership();
            while (groupsHasMembership.hasNext()) {
                tmpGroup = (Group) groupsHasMembership.next();
//获取这些组的成员角色所拥有的角色，并加入到Map对象中
                rolesIterator = tmpGroup.getRoles("member");
                while (rolesIterator.hasNext()) {
                    tmpRole = (Role) rolesIterator.next();
                    // Inherited member roles merge under the same role-id key, so a role both
                    // granted and inherited is listed once.
                    theUserRoles.put(tmpRole.getId(),tmpRole);
                }
            }

            return theUserRoles.values().iterator();

        }
        catch (Throwable ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取指定组织赋予该用户的所有角色
     * @param g 需要检索的指定组织
     * @return Iterator 包含所有赋予该用户的该组织的角色
     */
    public Iterator getRoles(final Group g) throws RBACException {
        // Delegates to the group, which decides which of its roles the user holds.
        return g.getRoles(this);
    }

    /**
     * 获取该用户拥有指定权限的所有范围
     * @param permission Permission
     */
    public Iterator getScopes(Permission permission) throws RBACException {
        // For a scope permission the answer is at most one scope, its own, and only when
        // hasPermission finds the id.scopeId key.
        if (permission instanceof ScopePermission) {
            ArrayList scopes = new ArrayList();
            if (hasPermission(permission)) {
                scopes.add( ( (ScopePermission) permission).getScope());
            }
            return scopes.iterator();
        }
        else {
            // For a plain permission, the user's effective permissions are scanned for scope
            // permissions wrapping it and for the permission itself.
            Iterator userPermissions = getPermissions();

            ScopePermission tempScopePermission = null;
            Permission tempPermission = null;
            HashMap scopes = new HashMap();

            while (userPermissions.hasNext()) {
                tempPermission = (Permission) userPermissions.next();
                if (tempPermission instanceof ScopePermission) {
                    tempScopePermission = (ScopePermission) tempPermission;
                    if (tempScopePermission.getPermission().equals(permission)) {
                        // Scopes are keyed by id, so the same scope reached through several
                        // entries is listed once.
                        scopes.put(tempScopePermission.getScope().getId(),
                                   tempScopePermission.getScope());
                    }
                }
                else {
                    if (tempPermission.equals(permission)) {
                        // An unscoped match adds a placeholder Scope built from two empty strings
                        // under a single key; e.g. holding P in scopes s1 and s2 and also unscoped
                        // yields three scopes.
                        scopes.put("", new Scope("", ""));
                    }
                }

            }
            // Taken from a HashMap, so the order of scopes is unspecified.
            return scopes.values().iterator();
        }
    }

    /**
     * 获得用户对象的类型
     * @return 用户对象的类型
     */
    public java.lang.String getType() {
        return this.type;
    }

    /**
     * 直接获取在指定组织和指定登陆名称下的用户对象
     * @param groupId 指定组织的Id
     * @param loginName 指定登陆名称
     * @return 符合条件的用户对象
     * @throws RBACException 任何抛出的异常均被视为无法正常获取
     */
    public static final User getUser(String groupId, String loginName) throws
            RBACException {
        try {
            return SecurityObject.getRBACManangerFactory().getUserManager().
                    get(groupId, loginName);
        }
        catch (ObjectNotExistException ex) {
            // An unknown user gives null rather than an exception; only data access errors are
            // wrapped.
            return null;
        }
        catch (DataAccessException ex2) {
            throw new RBACException(ex2);
        }
    }

    /**
     * 根据用户Id获取用户对象，Id为空时返回匿名用户
     * @param userId 用户Id
     * @return 符合条件的用户对象
     * @throws RBACException 任何抛出的异常均被视为无法正常获取
     */
    public static final User getUser(String userId) throws RBACException {
        try {
            if (userId == null || userId.trim().equals("")) {
                // A null or blank id yields the anonymous user without touching the store; an
                // unknown non-blank id yields null.
                return AnonymousUser.getAnonymouseUser();
            }
            else {
                return SecurityObject.getRBACManangerFactory().getUserManager().
                        get(userId);
            }
        }
        catch (ObjectNotExistException ex) {
            return null;
        }
        catch (DataAccessException ex1) {
            throw new RBACException(ex1);
        }
    }

    /**
     * 获取某用户系统设置的某个值
     * @param itemId 系统设置Id,不能为空
     * @return 系统设置的某个值，如果系统设置值不存在，则抛出RBACException
     */
    public UserSetting getUserSetting(String itemId) throws RBACException {
        try {
            return SecurityObject.getRBACManangerFactory().
                    getUserSettingManager().get(this.getId(), itemId);
        }
        catch (ObjectNotExistException ex) {
            // A missing setting is reported as RBACException, which getDefaultRoles relies on to
            // detect an absent default role setting.
            throw new RBACException(ex);
        }
        catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取某用户所有系统设置的列表
     * @return 所有系统设置的列表
     */
    public Iterator getUserSettings() throws RBACException {
        try {
            return SecurityObject.getRBACManangerFactory().
                    getUserSettingManager().get(this.getId());
        }
        catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获取所有的用户对象
     * @return 所有用户对象组成的列表
     * @throws RBACException 任何抛出的异常均被视为无法正常获取
     */
    public static final Iterator getUsers() throws RBACException {
        try {
            return SecurityObject.getRBACManangerFactory().getUserManager().
                    getUsers("");
        }
        catch (Throwable ex) {
            // Any failure while listing users is wrapped in RBACException.
            throw new RBACException(ex);
        }
    }

    /**
     * 判断该用户是否在指定组织中拥有指定角色
     * @param requestGroupId 指定组织的id
     * @param requestRoleId 指定角色的id
     * @return true表示用户拥有该角色， false表示没有
     */
    public boolean hasGroupRole(String requestGroupId, String requestRoleId) throws
            RBACException {
        // The condition names this user, the group and the role, so only a direct grant of that
        // exact pair matches.
        UserGroupRole queryCondition = new UserGroupRole();
        queryCondition.setRoleId(requestRoleId);
        queryCondition.setGroupId(requestGroupId);
        queryCondition.setUserId(this.getId());

        try {
            //获判断用户否直接被赋予该组和角色
            boolean hasGroupRole = SecurityObject.getRBACManangerFactory().
                                   getUserGroupRoleManager().exist(queryCondition);

            if (!hasGroupRole) {
                // The membership fallback is tried only when there is no direct grant and members
                // inherit member roles.
                if (RBACConfig.getRBACConfig().getAuth().
                    isMemberGrantGroupMemberRole()) {
                    // The group is fetched by id, then checked for this user's membership before
                    // its member roles are scanned.
                    final Group theGroup = BaseGroup.getGroup(requestGroupId);
                    if (theGroup.isMember(this)) {
                        final Iterator roles = theGroup.getRoles("member");
                        while (roles.hasNext()) {
                            Role tmpRole = (Role) roles.next();
                            if (tmpRole.getId().equals(requestRoleId)) {
                                // Returns true as soon as the group's member roles include the
                                // requested role id.
                                return true;
                            }
                        }
                    }
                }
            }

            // Reached with the direct-grant result when no inherited member role matched.
            return hasGroupRole;
        }
        catch (DataAccessException dae) {
            throw new RBACException(dae);
        }

    }

    /**
     * 判断该用户是否拥有指定的与某组织相关的权限
     * @param group 与该用户相关的权限必须是从该组织获取
     * @param permission 被询问的权限
     * @return 若该用户从指定组织拿到指定的权限则返回真，否则返回假
     * @throws RBACException 任何抛出的异常均被视为未拥有该权限
     */
    public boolean hasPermission(final Group group,
                                 final Permission permission
                                 ) throws RBACException {
        // Delegates to the group, so only permissions obtained through that group count.
        return group.userHasPermission(this, permission
                );
    }

    /**
     * 判断该用户是否拥有指定的权限
     * @param permission 被询问的权限
     * @return 若该用户拥有指定权限则返回真，否则返回假
     * @throws RBACException 任何抛出的异常均被视为未拥有该权限
     */
    public boolean hasPermission(final Permission permission) throws
            RBACException {
        // Rebuilds the complete effective permission map on every call, so each check pays for the
        // full collection.
        LinkedHashMap permissions = new LinkedHashMap(100);
        getPermissions(permissions);
        if (permission instanceof ScopePermission) {
            ScopePermission sp = (ScopePermission) permission;
            // Matches only the exact id.scopeId key, e.g. "report.view" in scope "dept3" needs
            // "report.view.dept3"; holding it in another scope does not count.
            return permissions.get(new StringBuffer().append(sp.getId()).
                                   append(".").
                                   append(sp.getScope().getId()).toString()) ==
                    null ? false : true;
        }
        else {
            // A plain permission matches only the key equal to its own id, so entries held for it
            // in some scope do not satisfy this check.
            return permissions.get(permission.getId()) == null ? false : true;
        }
    }

    /**
     * 判断该用户是否拥有指定的角色
     * @param roleId 指定角色的id
     * @return true表示用户拥有该角色， false表示没有
     */
    public boolean hasRole(final String roleId) throws RBACException {
        // No group id is set, so a direct grant of the role in any group matches.
        UserGroupRole queryCondition = new UserGroupRole();
        queryCondition.setRoleId(roleId);
        queryCondition.setUserId(this.getId());

        try {
            //获判断用户否直接被赋予该角色
            boolean hasRole = SecurityObject.getRBACManangerFactory().
                              getUserGroupRoleManager().exist(queryCondition);

            // Falls back to the member roles of groups where the user is a member, but only when
            // that inheritance is enabled.
            if (!hasRole) {
                if (RBACConfig.getRBACConfig().getAuth().
                    isMemberGrantGroupMemberRole()) {

//获取该用户所有担任成员角色的组织
                    final Iterator groups = this.getGroupsHasMembership();
                    Group tmpGroup;
//测试这些组中是否具有该角色
                    while (groups.hasNext()) {
                        tmpGroup = (Group) groups.next();
                        Iterator _roles = tmpGroup.getRoles("member");
                        Role _role;
                        while (_roles.hasNext()) {
                            _role = (Role) _roles.next();
                            if (_role.getId().equals(roleId)) {
                                // The scan continues after a match, but the result stays true once
                                // set.
                                hasRole = true;
                            }
                        }
                    }
                }
            }

            return hasRole;
        }
        catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 返回Group的loginName是否是唯一的，还是在所有用户之间是唯一的
     * @return 若确认登陆名称组织内是唯一则返回TRUE， 组织间唯一返回FALSE
     */
    public static boolean isLoginNameGroupUnique() {
        // Reads the configuration on each call; save uses it to choose where login names must be
        // unique.
        return RBACConfig.getRBACConfig().getAuth().isLoginNameGroupUnique();
    }

    /**
     * 判断用户有效性标志位
     * @return 用户有效返回true，无效返回false
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 重新载入用户对象
     */
    public void refresh() throws RBACException {
        //TODO refresh user
    }

    /**
     * 从持久化设备中移除该用户以及相关记录
     */
    public void remove() throws RBACException {
        try {
            // The before-remove event fires before any grant is revoked or record deleted.
            fireObjectBeforeRemove();
//收回将特权放在该组织中的关联组

            Iterator iteratorGrantors = this.getGrantors();
            // Each group that granted this user roles revokes them before the user record itself
            // is removed.
            while (iteratorGrantors.hasNext()) {
                ( (Group) iteratorGrantors.next()).revokeUserGroupRoles(this);
            }

            // The user record is deleted only after every grant has been revoked.
            SecurityObject.getRBACManangerFactory().getUserManager().
                    remove(this.getId());

            fireObjectAfterRemove();
        }
        catch (Throwable ex) {
            // Failures are rethrown here, so the permission-change notification after this block
            // fires only when the whole removal succeeded.
            throw new RBACException(ex);
        }

        //通知权限发生变化
        PermissionChangeNotifier.firePermissionsChanged(new
                PermissionsChangeEvent(this, this));
    }

    /**
     * 移除掉该用户的某个指定系统设置
     */
    public void removeUserSetting(String itemId) throws RBACException {
        // A missing setting is reported as RBACException, just like a data access error.
        try {
            SecurityObject.getRBACManangerFactory().getUserSettingManager().
                    remove(this.getId(), itemId);
        }
        catch (ObjectNotExistException one) {
            throw new RBACException(one);
        }
        catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 将用户对象存入持久化设备或更改现有持久化设备中的数据
     * @throws RBACException 任何抛出的异常均被视为存入失败
     * @throws IllegalLoginNameException 当相同的用户名已经存在于数据库的用户数据中时抛出
     */
    public void save() throws RBACException, IllegalLoginNameException {
        try {
            //判断创建组是否已经加入到数据库中
            if (! (this.getCreator().exist())) {
                this.getCreator().save();
            }
//判断登陆名是否唯一
            User sameLoginNameUser = null;
            // When login names are unique per group, the lookup uses this user's group id and
            // login name.
            if (isLoginNameGroupUnique()) {
                sameLoginNameUser = BaseUser.getUser(this.getGroupId(),
                        this.getLoginName());
            }
            else {
                // When uniqueness spans all groups, the lookup uses an empty group id instead of
                // this user's group id.
                sameLoginNameUser = BaseUser.getUser("", this.getLoginName());
            }
//存入数据库
            if (this.exist()) { //判断用户是否在数据库中存在，如果存在则更改，否则插入
                // The before-update event fires before the login name check, so a rejected update
                // still fires it but never fires the after-update event.
                fireObjectBeforeUpdate();
                // An update is allowed when no user has the login name or the user found is this
                // one; e.g. saving a user unchanged finds itself by id and passes.
                if (sameLoginNameUser == null ||
                    sameLoginNameUser.getId().equals(this.getId())) {
                    SecurityObject.getRBACManangerFactory().getUserManager().
                            update(this);
                }
                else {
                    throw new IllegalLoginNameException();
                }
                fireObjectAfterUpdate();
            }
            else {
                // An insert is refused when any user already holds the login name.
                fireObjectBeforeAdd();
//判断用户登陆名是否唯一
                if (sameLoginNameUser == null) {
                    SecurityObject.getRBACManangerFactory().getUserManager().
                            add(this);
                }
                else {
                    throw new IllegalLoginNameException();
                }
                fireObjectAfterAdd();
                // Only a new user is added to the creator's member list, and only after the store
                // add succeeded; IllegalLoginNameException is not caught below and reaches the
                // caller unchanged.
                this.getCreator().addMember(this); //增加到组织用户表
            }
        }
        catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
        catch (ObjectNotExistException ex1) {
            throw new RBACException(ex1);
        }
        catch (ObjectAlreadyExistException ex2) {
            throw new RBACException(ex2);
        }
    }

    /**
     * 设置某自定义属性的值。如果自定义属性不存在，则自动增加该自定义属性
     * @param key 自定义属性的名称
     * @param value 自定义属性的值
     */
    public void setAttribute(String key, Object value) {
        // Triggers the lazy load first, then changes only the in-memory map and fires a change
        // event.
        getAttributes().put(key, value);
        fireObjectChanged();
    }

    /**
     * 设置用户的说明
     * @param description java.lang.String
     */
    public void setDescription(java.lang.String description) {
        this.description = StringUtil.trim(description);
        fireObjectChanged();
    }

    /**
     * 设置用户所属的组织Id
     * @param groupId 用户所属的组织Id
     */
    public void setGroupId(java.lang.String groupId) {
        // Drops the cached group when the ids differ, otherwise getGroupId would overwrite the new
        // id with the old group's id; e.g. cached group "g1" followed by setGroupId("g2") leaves
        // getGroupId returning "g2".
        this.groupId = StringUtil.trim(groupId);
        if (this.group != null && !this.group.getId().equals(this.groupId)) {
            this.group = null; //如果group的Id和当前的groupId不同，则group对象为无效
        }
        fireObjectChanged();
    }

    /**
     * 设置用户的ID
     * @param userId 用户的ID
     */
    public void setId(java.lang.String userId) {
        this.id = StringUtil.trim(userId);
        fireObjectChanged();
    }

    /**
     * 设置用户的登录名
     * @param loginName 用户登录时输入的名称
     */
    public void setLoginName(java.lang.String loginName) {
        this.loginName = StringUtil.trim(loginName);
        fireObjectChanged();
    }

    /**
     * 仅在密码尚未设置时直接设置已经过MD5处理的密码
     * @param password String
     */
    public void setMd5Password(java.lang.String password) {
        // Takes effect only while no password is stored; the value is kept untrimmed and no change
        // event fires.
        if (this.password.equals("")) {
            this.password = password;
        }
    }

    /**
     * 设置用户的名称
     * @param name 用户的名称
     */
    public void setName(java.lang.String name) {
        this.name = StringUtil.trim(name);
        fireObjectChanged();
    }

    /**
     * 设置该用户的登陆密码
     * @param password 用户登录该Client应用是使用的密码
     */
    public void setPassword(java.lang.String password) {
        // A blank or whitespace-only password is ignored, the stored digest is kept and no event
        // fires.
        if (StringUtil.trim(password).equals("")) {
            return;

        }
        else {
            // The text is trimmed before hashing, so "abc " and "abc" produce the same digest.
            this.password = StringUtil.trim(password);
//Generate the 16 bytes array of password
            MD5 md5 = new MD5();
            // Hashes the trimmed text's bytes in the platform default charset and stores
            // MD5.byteToString of the digest, replacing the plain text at once.
            this.password = MD5.byteToString(md5.digest(this.password.getBytes()));
        }
        fireObjectChanged();
    }

    /**
     * 设置用户对象的类型
     * @param newType 用户对象的类型
     */
    public void setType(java.lang.String newType) {
        this.type = StringUtil.trim(newType);
        fireObjectChanged();
    }

    /**
     * 设置用户的有效性标志
     * @param valid 需要设置的用户有效性标志位
     * true表示该用户为有效用户，false为无效用户
     */
    public void setValid(boolean valid) {
        // Only sets the flag; getPermissions and hasPermission in this class do not consult it.
        this.valid = valid;
        fireObjectChanged();
    }
}
