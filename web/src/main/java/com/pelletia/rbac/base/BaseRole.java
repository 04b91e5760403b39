/*
 * Implements a role that belongs to a group, is stored and queried through the manager factory
 * inherited from SecurityObject, and keeps its permission grants and its group scope consistent.
 * Roles form a tree through parent ids. Tree queries walk getChildren recursively and merge
 * results into maps keyed by id, so each role, group or permission appears once. Grant, revoke and
 * save go through the managers and then fire one PermissionsChangeEvent; revoking also runs
 * revokeRelationRolePermission, which uses getTopRevokableGroups to decide which other roles
 * holding the same permission lose it. The creator group and the shared membership role are looked
 * up lazily and cached.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.GroupGroupRole;
import com.pelletia.rbac.dao.RolePermission;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.dao.UserGroupRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRole extends SecurityObject implements Role {
    /**
     * 属于哪个组的ID。
     */
    private String groupId = "";

    /**
     * 角色的父角色ID。
     */
    private String parentId = "";

    /**
     * java式范围
     */
    private JavaLikeScope scope = JavaLikeScope.PRIVATE_SCOPE;

    /**
     * Stays at this default until setType is called; setType trims the value it receives.
     */
    private String type = "undefine";
    private String description = "";
    private String id = "";
    private String name = "";
    private boolean valid = true;
    /**
     * Cached owning group. Because it is transient, it is null after deserialization, and
     * getCreator then reloads it from groupId.
     */
    private transient Group creator = null;
    /**
     * Stays null until the first getAttributes call, which fills it either from the stored
     * extended attributes or with an empty map; after that every read and write goes to this one
     * map.
     */
    private HashMap attributes = null;

    private static final long serialVersionUID = 1L;

    /**
     * 角色的成员角色，即所有用户均有的角色，由getMembership（）获得。
     */
    private static transient Role membership = null;

    /**
     * The role takes its group id from the creator, so getGroupId and getCreator agree from the
     * start; with a null creator, the group id is set from null instead.
     */
    public BaseRole(Group creator, String name) {
        this.creator = creator;
        if (creator != null) {
            setGroupId(creator.getId());
        } else {
            setGroupId(null);
        }
        setName(name);
    }

    public BaseRole() {
    }

    /**
     * 取消角色和所有权限的关系。
     * 
     * @throws RBACException
     */
    public void clearRelationRolePermissions() throws RBACException {
        // Runs the cross-role revocation for each permission this role currently holds. This
        // role's own role-permission row is not removed directly here; it is removed only if its
        // group turns out to be revokable.
        Iterator iterator = getPermissions();
        while (iterator.hasNext()) {
            Permission permission = (Permission) iterator.next();
            revokeRelationRolePermission(permission);
        }
    }

    /**
     * The new role is only built in memory and is not stored: it shares this role's creator group
     * and points to this role as its parent, so it shows up in getChildren only after save.
     */
    public Role createRole(String roleName) throws RBACException {
        BaseRole r = new BaseRole(this.getCreator(), roleName);
        r.setParentId(this.getId());
        return r;
    }

    private void doGrant(Permission permission) throws RBACException {
        // The permission must exist before a row is written. Any failure from the manager, checked
        // or not, reaches the caller as an RBACException.
        throwRBACExceptionWhenObjectNotExist(permission);
        try {
            getRBACManangerFactory().getRolePermissionManager().add(
                    new RolePermission(this, permission));
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    private void doRevoke(Permission permission) throws RBACException {
        // The direct row is removed first, so the relation cleanup that follows sees the
        // role-permission state without this role's own grant.
        try {
            getRBACManangerFactory().getRolePermissionManager().remove(
                    new RolePermission(this, permission));
            // 取消角色和权限之间的关系。
            revokeRelationRolePermission(permission);
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 比较两个同类对象是否相等
     * 
     * @param o
     *            需要与本对象比较的Object
     * @return true:两个对象相同；false：两个对象不同。
     */
    public boolean equals(Object o) {
        // Equality is by id only: any Role whose getId equals this id counts as equal, whatever
        // its other fields. Two unsaved roles with equal ids are therefore equal.
        if (this == o) {
            return true;
        } else if (o instanceof Role && ((Role) o).getId().equals(getId())) {
            return true;
        }
        return false;
    }

    /**
     * 判断本角色是否存在。 ID为空时返回false，否则按ID查询角色。
     */
    public boolean exist() throws RBACException {
        // An empty id is treated as never stored, so no manager query is made; otherwise a
        // not-found result from the manager becomes false, while data access errors are rethrown.
        if (getId().equals("")) {
            return false;
        }
        try {
            getRBACManangerFactory().getRoleManager().get(getId());
            return true;
        } catch (ObjectNotExistException e) {
            return false;
        } catch (DataAccessException daoe) {
            throw new RBACException(daoe);
        }
    }

    /**
     * 判断group是否存在startGroup的循环授权情况
     * 
     * @param startGroup
     *            循环授权的判断起始组
     * @param group
     *            当前group
     * @param groups
     *            角色的适用组
     * @param role
     *            需要获得授权者的角色
     */
    private static boolean existGrantorInGroups(Group startGroup, Group group,
            Map groups, Role role) throws RBACException {
        // Walks the grantor chain of the (group, role) pair depth first. It succeeds as soon as
        // any grantor's id is a key in groups, and it does not recurse into a grantor equal to
        // startGroup. For example, if A was granted by B and B was granted by C, and C is in
        // groups, then the call for A returns true through B.
        Iterator grantors = group.getGrantors(new BaseGroupRole(group, role));
        Group grantor;
        while (grantors.hasNext()) {
            grantor = (Group) grantors.next();
            if (groups.get(grantor.getId()) != null) {
                return true;
            }
            if (!grantor.equals(startGroup)) {
                if (existGrantorInGroups(startGroup, grantor, groups, role)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 获取扩展属性的值。
     */
    public Object getAttribute(String name) {
        // Reading an attribute may load the attribute map and so may query the store; any failure
        // is rethrown unchecked by getAttributes.
        return getAttributes().get(name);
    }

    /**
     * 获取扩展属性的值。
     * 如果角色还没有存储，那么该角色就不可能有扩展属性。
     */
    public java.util.Map getAttributes() {
        // For a stored role, a copy of the manager's map is kept in the field. For an unstored
        // role, one empty map is created and kept.
        try {
            if (attributes == null) {
                if (exist()) {
                    return attributes = new HashMap(getRBACManangerFactory().getRoleManager()
                            .getExtAttributes(getId()));
                }
                attributes = new HashMap();
            }

        } catch (Throwable e) {
            // Any failure is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
        return attributes;
    }

    /**
     * 获得角色的子角色。
     */
    public Iterator getChildren() throws RBACException {
        // Children are found by this role's id, so an unsaved role with an empty id gets whatever
        // the manager returns for that id.
        try {
            // 获得全部子角色。
            return getRBACManangerFactory().getRoleManager().getChildren(
                    this.getId());
        } catch (DataAccessException ex2) {
            throw new RBACException(ex2);
        }
    }

    /**
     * 获得角色的所属组。
     */
    public Group getCreator() throws RBACException {
        // Once a creator is known it is returned without another lookup. Otherwise it is loaded by
        // groupId and kept until setGroupId changes to a different group.
        if (this.creator != null) {
            return this.creator;
        }
        this.creator = BaseGroup.getGroup(this.getGroupId());
        return this.creator;
    }

    /**
     * 获得角色的所有后代角色。
     */
    public Iterator getDescentRoles() throws RBACException {
        // A LinkedHashMap keeps the order in which descendants were first found and drops repeated
        // ids, so the iterator yields each descendant once.
        Map roles = new LinkedHashMap();
        getDescentRoles(roles);
        return roles.values().iterator();
    }

    /**
     * 获得当前角色分支中的所有角色。 实际的意思是获得该角色的子角色（不管该角色有没有权限），和其子角色的子角色（不管子角色有没有权限）
     * 
     * @param roles
     *            返回角色的Map。
     */
    public void getDescentRoles(Map roles) throws RBACException {
        // All direct children are put into the map before any of them is expanded. The order is
        // therefore this role's children, then the first child's subtree, then the next child's
        // subtree. Every child must be a BaseRole, or the cast below fails.
        Iterator iterator = getChildren();
        ArrayList childs = new ArrayList();
        while (iterator.hasNext()) {
            Role r = (Role) iterator.next();
            childs.add(r);
            roles.put(r.getId(), r);
        }
        iterator = childs.iterator();
        while (iterator.hasNext()) {
            BaseRole r = (BaseRole) iterator.next();
            r.getDescentRoles(roles);
        }
    }

    /**
     * 获取角色的描述信息。
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return 获得角色所属组的ID。
     */
    public String getGroupId() {
        // A cached creator overrides the stored id and is written back into the field, so the two
        // cannot drift apart while a creator is held.
        if (this.creator != null) {
            this.groupId = this.creator.getId();
        }
        return this.groupId;
    }

    /**
     * 获取应用该角色的所有组对象。
     */
    public Iterator getGroups() throws RBACException {
        // The groups come first from the scope, then from explicit group-group-role grants; the
        // map is keyed by group id, so a group reached both ways appears once.
        LinkedHashMap groups = new LinkedHashMap(100);
        getGroups(groups);
        return groups.values().iterator();
    }

    /**
     * 获取应用该角色的所有组对象。
     */
    private void getGroups(Map groups) throws RBACException {
        // Scope-covered groups are added first, so a group found again through a grant keeps its
        // earlier position and only its value is replaced.
        getScopeCoverGroups(groups);

        try {
            // The query template sets only the role inside the group-role pair and leaves the
            // other fields null, so the manager matches every group that holds this role through a
            // group-group-role grant.
            Iterator iterator = getRBACManangerFactory()
                    .getGroupGroupRoleManager().getGroups(
                            new GroupGroupRole(null, null,
                                    new BaseGroupRole(null, this), null));
            while (iterator.hasNext()) {
                Group group = (Group) iterator.next();
                groups.put(group.getId(), group);
            }
        } catch (DataAccessException e) {
            throw new RBACException(e);
        }
    }

    /**
     * 获得角色的Id。
     */
    public String getId() {
        return id;
    }

    /**
     * 获得最大ID的角色。
     */
    private Role getMaxIdRole(ArrayList list) {
        // The list must not be empty. Ids are compared as strings, so with ids "r9" and "r10" the
        // result is "r9", because "9" sorts after "1".
        Role r = (Role) list.get(0);
        Role r1;
        for (int i = 1; i < list.size(); i++) {
            r1 = (Role) list.get(i);
            if (r1.getId().compareTo(r.getId()) > 0) {
                r = r1;
            }
        }
        return r;
    }

    /**
     * 获得一个系统内的成员角色。
     */
    public static Role getMembership() throws RBACException {
        // The membership role is cached in a static field shared by all instances. If the lookup
        // reports the role as missing, it is created under the root group with public scope and
        // saved, so later calls return the same object.
        if (membership == null) {
            try {
                membership = getRBACManangerFactory().getRoleManager().get("");
            } catch (ObjectNotExistException e) {
                membership = BaseGroup.getRootGroup().createRole("membership");
                membership.setScope(JavaLikeScope.PUBLIC_SCOPE);
                membership.save();
            } catch (DataAccessException ex) {
                throw new RBACException(ex);
            }
        }
        return membership;
    }

    /**
     * @return 获得角色的名字。
     */
    public String getName() {
        return name;
    }

    /**
     * 获得父角色。
     */
    public Role getParent() throws RBACException {
        // Unlike getRole, a missing parent is an error here. Because getParentId falls back to
        // this role's own id, a role with no parent id gets its own stored record back.
        try {
            return getRBACManangerFactory().getRoleManager().get(
                    getParentId());
        } catch (ObjectNotExistException ex) {
            throw new RBACException(ex);
        } catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * @return 获得角色的ParentId。
     */
    public String getParentId() {
        // An empty parent id means the role has no parent, and its own id is returned in its
        // place.
        if (!parentId.equals("")) {
            return parentId;
        } else {
            return this.getId();
        }
    }

    /**
     * 根据权限检验类型获得权限。
     */
    public Iterator getPermissions(String authType) throws RBACException {
        // 获得本角色的权限。
        Iterator iterator = getPermissions();

        // 把指定类型的权限放入List
        ArrayList list = new ArrayList();
        // The stored permissions are filtered in memory; only those whose authenticate type equals
        // authType exactly are kept, in the order the manager returned them.
        while (iterator.hasNext()) {
            Permission permission = (Permission) iterator.next();
            if (permission.getAuthenticateType().equals(authType)) {
                list.add(permission);
            }
        }
        return list.iterator();
    }

    /**
     * 获得本角色的所有权限。
     */
    public Iterator getPermissions() throws RBACException {
        // Reads only this role's direct grants; inherited grants from descendants come from
        // getPermissionsOfRoleTree.
        try {
            return getRBACManangerFactory().getRolePermissionManager()
                    .getPermissions(this.getId());
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 获得角色树上的所有权限。
     */
    public Iterator getPermissionsOfRoleTree() throws RBACException {

        // Permissions are keyed by permission id, so a permission held by several roles in the
        // branch appears once, at the position where it was first seen. Descendants are read
        // before this role.
        LinkedHashMap permissionList = new LinkedHashMap();
        Role role;
        Permission permission;
        // 获得角色分支上所有角色的权限。
        Iterator iterator = getDescentRoles();
        while (iterator.hasNext()) {
            role = (Role) iterator.next();
            Iterator permis = role.getPermissions();
            while (permis.hasNext()) {
                permission = (Permission) permis.next();
                permissionList.put(permission.getId(), permission);
            }
        }
        // 获得当前角色的权限。
        iterator = getPermissions();
        while (iterator.hasNext()) {
            permission = (Permission) iterator.next();
            permissionList.put(permission.getId(), permission);
        }
        return permissionList.values().iterator();
    }

    /**
     * 获得角色树上的指定类型的所有权限。
     */
    public Iterator getPermissionsOfRoleTree(String type) throws RBACException {

        // Same merge as the untyped version, but each role's permissions are first filtered by
        // getPermissions(type).
        LinkedHashMap permissionList = new LinkedHashMap();
        Role role;
        Permission permission;
        // 获得角色分支上所有角色的权限。
        Iterator iterator = getDescentRoles();
        while (iterator.hasNext()) {
            role = (Role) iterator.next();
            Iterator permis = role.getPermissions(type);
            while (permis.hasNext()) {
                permission = (Permission) permis.next();
                permissionList.put(permission.getId(), permission);
            }
        }
        // 获得当前角色的权限。
        iterator = getPermissions(type);
        while (iterator.hasNext()) {
            permission = (Permission) iterator.next();
            permissionList.put(permission.getId(), permission);
        }
        return permissionList.values().iterator();
    }

    /**
     * 根据角色id，获得角色对象。
     * 
     * @param roleId
     *            角色id。
     * @return 角色对象，不存在时返回null。
     */
    public static Role getRole(String roleId) throws RBACException {
        // Returns null for a missing role, so callers such as processScopeChange and save rely on
        // the role being stored.
        try {
            return getRBACManangerFactory().getRoleManager().get(roleId);
        } catch (ObjectNotExistException ex) {
            return null;
        } catch (DataAccessException ex) {
            throw new RBACException(ex);
        }
    }

    /**
     * 获得所有角色。
     * 
     * @return 角色迭代器。
     */
    public static Iterator getRoles() throws RBACException {
        try {
            return getRBACManangerFactory().getRoleManager().getRoles("",
                    null);
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 获得角色的有效范围。 这样获得的不是功能的授权范围，而是可以为角色的适用范围为目的。
     * 
     * @return JavaLikeScope
     */
    public JavaLikeScope getScope() {
        return scope;
    }

    /**
     * 获得角色的适用范围可以覆盖的组。
     * 
     * @param groups
     *            Map
     * @throws RBACException
     */
    public void getScopeCoverGroups(Map groups) throws RBACException {

        // The scope selects the covered groups. Public covers every descendant of the root group.
        // Protected covers every descendant of the creator. Package covers only the creator's
        // direct children. Any other scope asks the creator for descendants by the scope's id. In
        // every case the creator group itself is added at the end.
        JavaLikeScope scope = getScope();
        Iterator iter;
        if (scope.equals(JavaLikeScope.PUBLIC_SCOPE)) {
            ( (BaseGroup) BaseGroup.getRootGroup()).getDescentGroups(groups);
        } else if (!scope.equals(JavaLikeScope.PROTECTED_SCOPE)) {
            if (scope.equals(JavaLikeScope.PACKAGE_SCOPE)) {
                iter = ( (BaseGroup) getCreator()).getChildren();
                while (iter.hasNext()) {
                    Group group = (Group) iter.next();
                    groups.put(group.getId(), group);
                }
            } else {
                iter = ( (BaseGroup) getCreator())
                        .getDescentGroups(scope.getId());
                while (iter.hasNext()) {
                    Group group = (Group) iter.next();
                    groups.put(group.getId(), group);
                }
            }
        } else {
            ( (BaseGroup) getCreator()).getDescentGroups(groups);
        }

        groups.put(getCreator().getId(), getCreator());
    }

    /**
     * 获得角色的有效范围值。 这样获得的不是功能的授权范围，而是可以为角色的适用范围为目的。
     * 
     * @return String
     */
    public String getScopeValue() {
        return this.scope.getId();
    }

    /**
     * 根据传入的角色和组列表，获得可以递归收回权限的组的顶层组。
     * 
     * @param roles
     *            具有需要收回的权限的角色。
     * @param canNoBeRevokePermissionGroups
     *            不可以收回该权限的组。
     * @param canBeRevokePermissionGroups
     *            可以收回该权限的组(在该方法中需要往里面放对象)。
     * @return 当本角色被收回该权限时，则返回true；否则返回false。
     */
    private boolean getTopRevokableGroups(Map roles,
            Map canNoBeRevokePermissionGroups, Map canBeRevokePermissionGroups)
            throws RBACException {

        // Results are memoized in the two maps by group id, so a group decided once is not decided
        // again during the same revocation, and a group marked non-revokable stops every later
        // caller at once.
        if (canNoBeRevokePermissionGroups.get(this.getGroupId()) != null) {
            // 在不可收回权限组的列表中。则不能收回权限。
            return false;
        }

        if (canBeRevokePermissionGroups.get(this.getGroupId()) != null) {
            // 在可收回权限组的列表中。则能收回权限。
            return true;
        }

        // 取出本角色的地盘
        Group group = getCreator();

        // 能否收回权限需要看本组的角色是否能收回权限和其父级组能够收回权限。
        // 首先检查本组内是否有具有该权限的角色（本组自己的角色），如果其中的某个角色可以被撤销该权限，则该组也应该收回权限。
        Iterator rolesOfGroup = group.getRoles();
        BaseRole roleTemp;
        // Only roles of the creator group that also hold the permission, and whose own group id
        // differs from the group's id, are checked recursively. Roles owned by the group itself
        // never block it.
        while (rolesOfGroup.hasNext()) {
            roleTemp = (BaseRole) rolesOfGroup.next();
            if (roles.get(roleTemp.getId()) != null) {
                // 角色具有被收回的该权限。
                if (!(roleTemp.getGroupId().equals(group.getId()))) {
                    // 角色不是本组所有的。
                    if (roleTemp.getTopRevokableGroups(roles,
                            canNoBeRevokePermissionGroups,
                            canBeRevokePermissionGroups)) {
                        // 可以被收回权限。
                        continue;
                    } else {
                        // 不可以收回，则组内的角色不可以收回。则组也不可收回。
                        canNoBeRevokePermissionGroups.put(group.getId(), group);
                        // A single non-revokable role makes the whole group non-revokable, and
                        // that result is recorded before returning so that later roles in the same
                        // pass see it.
                        return false;
                    }
                } else {
                    continue;
                }
            } else {
                continue;
            }
        } // while(rolesOfGroup.hasNext())
        // 没有不可收回的组内角色。则本组成为可以收回的权限组。
        canBeRevokePermissionGroups.put(group.getId(), group);
        // Reached only when no held role blocked the group, so the group and, through the caller,
        // every role it owns may lose the permission.
        return true;
    }

    /**
     * 获得角色的类型。
     * 
     * @return String
     */
    public String getType() {
        return type;
    }

    /**
     * 获得角色对应的用户的迭代器。
     * 
     * @throws IllegalArgumentException
     *             如果参数group为空。(IllegalArgumentException:对传递给方法的参数非法或不适当时引发的异常)
     */
    public Iterator getUsers(Group group) throws RBACException {
        // this, group不能为null；
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group);
        // Delegates to the group, which decides which of its users hold this role.
        return group.getUsers(this);
    }

    /**
     * 获得对该角色有权限的用户。
     * 
     * @throws RBACException
     */
    public Iterator getUsers() throws RBACException {
        // The template sets only the role inside the group-role pair, so the query is meant to
        // match every user-group-role row for this role, in any group.
        try {
            return getRBACManangerFactory().getUserGroupRoleManager()
                    .getUsers(
                            new UserGroupRole(null, null, new BaseGroupRole(
                                    null, this), null));
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 赋予角色操作指定的权限。
     * 
     * @param permission
     *            把操作该资源的权限赋予角色。
     */
    public void grant(Permission permission) throws RBACException {
        // this, permission均不能为null。
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission);
        // The notification is fired only after the grant row is written; if doGrant throws, no
        // event is sent.
        doGrant(permission);
        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 赋予角色串行权限对象。
     * 
     * @param permissions
     *            the permissions to be added to the target role.
     */
    public void grant(Iterator permissions)
            throws RBACException {
        // this不能为null；
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissions);

        // Permissions are granted one by one. If one fails, the earlier grants stay written and no
        // event is fired; when all succeed, one event covers the whole batch.
        while (permissions.hasNext()) {
            Permission permission = (Permission) permissions.next();
            doGrant(permission);
        }
        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 判断角色是否有特定的权限。
     * 
     * @param permission
     *            需要判断的权限。
     * @return boolean
     */
    public boolean hasPermission(Permission permission)
            throws RBACException {
        // this, permission均不能为null。
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission);

        // Both checks run before the lookup, so a null permission fails with
        // IllegalArgumentException and a missing one with RBACException, and no query is made for
        // either.
        throwRBACExceptionWhenObjectNotExist(permission);
        try {
            return getRBACManangerFactory().getRolePermissionManager()
                    .exist(new RolePermission(this, permission));
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 判断能否在角色分支中能否查找到指定的权限。
     * 
     * @param permission
     *            需要判断的权限。
     * @return HasPermission 是否能查找到指定的权限。
     * @throws RBACException
     */
    public boolean hasPermissionInRoleTree(Permission permission)
            throws RBACException {
        // This role is checked first, then each child's subtree depth first; the search stops at
        // the first match, so later children are not queried.
        if (hasPermission(permission)) {
            return true;
        } else {
            // 在子角色中查找。
            Iterator iterator = getChildren();
            Role r;
            while (iterator.hasNext()) {
                r = (Role) iterator.next();
                if (r.hasPermissionInRoleTree(permission)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 判断组是否在角色的适用范围里。
     * 
     * @param group
     *            需要判断的组。
     * @return boolean 是否在角色适用范围。
     * @throws RBACException
     */
    public boolean isGroupInRoleScope(Group group)
            throws RBACException {
        // The full cover map is built on every call, so the cost grows with the scope; only the
        // group's id is compared.
        HashMap scopeGroups = new HashMap();
        this.getScopeCoverGroups(scopeGroups);
        if (scopeGroups.get(group.getId()) != null) {
            return true;
        }
        return false;
    }

    /**
     * 是否是系统级成员角色
     */
    public boolean isMembership() throws RBACException {
        // Compares by reference with the cached membership role, not by equals, so a separately
        // loaded copy with the same id returns false.
        if (this == getMembership()) {
            return true;
        }
        return false;
    }

    /**
     * 获得角色是否有效。
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * 范围缩小时检查已授权的权限是否需要回收权限。
     * 
     * @return boolean 返回的是true表示范围缩小了。
     */
    private boolean processScopeChange() throws RBACException {
        // The role must already be stored, since the old scope is read from the stored copy. This
        // must run before the update in save, or the stored scope would already equal the new one.
        BaseRole oldRole = (BaseRole) getRole(this.getId());
        // 如果范围相等或扩大了，则不需要检查。
        if (this.getScope().largerOrEquals(oldRole.getScope())) {
            // A scope that is equal or larger revokes nothing, and returning false tells save to
            // skip the second revocation pass.
            return false;
        }

        // 范围缩小了，撤销不在范围内的角色的权限。
        try {
            // 角色范围内的组。
            HashMap oldRoleGroupMap = new HashMap();
            // The groups only the old scope covered are found by removing every group the new
            // scope still covers. For example, old {A, B, C} minus new {A} leaves {B, C}.
            oldRole.getScopeCoverGroups(oldRoleGroupMap);

            HashMap newRoleGroupMap = new HashMap();
            this.getScopeCoverGroups(newRoleGroupMap);

            // 两个范围相同的组在Map中是相同的，去掉。
            Iterator iterator = newRoleGroupMap.values().iterator();
            while (iterator.hasNext()) {
                Group group = (Group) iterator.next();
                oldRoleGroupMap.remove(group.getId());
            }
            // 检查不在新范围内的组，和他们授权的组，通过授权关系来查找回收权限的组。
            Group group;
            // A dropped group that was granted the role by a group still in scope is kept; it is
            // added to newRoleGroupMap, so later dropped groups that were granted through it are
            // kept as well. The order of iteration can therefore change the result.
            Iterator iter = oldRoleGroupMap.values().iterator();
            while (iter.hasNext()) {
                group = (Group) iter.next();
                // 检查是否存在范围内的授权者。
                if (existGrantorInGroups(group, group, newRoleGroupMap, this)) {
                    // 当前组的权限可以有角色范围内的其他组授权。我们只检查下授权关系，实际不进行操作。
                    // 当前组在角色范围内。
                    newRoleGroupMap.put(group.getId(), group);
                    // Removing through the iterator is what allows oldRoleGroupMap to change while
                    // it is being walked.
                    iter.remove();
                    continue;
                }
                // 撤销不在范围内的角色的权限。
                Iterator grantors = group.getGrantors(new BaseGroupRole(group,
                        this));
                Group grantor;
                // Every grantor's grant of this role to the dropped group is revoked, and then the
                // group's own user assignments of the role are revoked.
                BaseGroupRole baseGroupRole = new BaseGroupRole(group, this);
                while (grantors.hasNext()) {
                    grantor = (Group) grantors.next();
                    grantor.revokeGroupGroupRole(group, baseGroupRole);
                }
                group.revokeUserGroupRole(baseGroupRole);

            }
            // True here means the scope was narrowed, even if no group ended up being revoked.
            return true;
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 刷新。
     */
    public void refresh() throws RBACException {
    }

    /**
     * 重新赋予角色操作指定的权限。 以新的权限替换角色旧的权限。
     * 
     * @param permissionsIterator
     *            the new permissions to be added to the target role.
     */
    public void regrant(Iterator permissionsIterator)
            throws RBACException {
        // this,
        // permissionsIterator均不能为null。
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionsIterator,
                "permissionsIterator");
        // Old permissions are keyed by id. A ScopePermission whose scope id is not empty is keyed
        // as id plus "." plus scope id, so the same permission with two scopes counts as two
        // entries. For example, permission "p" with scope "s" has the key "p.s".
        Iterator oldPermissionsIterator = getPermissions();

        HashMap oldPermissionsHashMap = new HashMap();
        while (oldPermissionsIterator.hasNext()) {
            Permission permission = (Permission) oldPermissionsIterator.next();
            if (permission instanceof ScopePermission) {
                ScopePermission scopePermission = (ScopePermission) permission;
                String key = null;
                if ("".equals(scopePermission.getScope().getId())) {
                    key = scopePermission.getId();
                } else {
                    key = scopePermission.getId() + "."
                            + scopePermission.getScope().getId();
                }
                oldPermissionsHashMap.put(key, permission);
            } else {
                oldPermissionsHashMap.put(permission.getId(), permission);
            }
        }

        ArrayList grantablePermissions = new ArrayList();

        // Each new permission that matches an old key is taken out of the old map, and each one
        // that matches nothing is queued for grant. For example, old {p.s, q} and new {p.s, r}
        // leave q to revoke and r to grant, and p.s is untouched.
        while (permissionsIterator.hasNext()) {
            Permission permission = (Permission) permissionsIterator.next();
            if (permission instanceof ScopePermission) {
                ScopePermission scopePermission = (ScopePermission) permission;
                String key = null;
                if ("".equals(scopePermission.getScope().getId())) {
                    key = scopePermission.getId();
                } else {
                    key = scopePermission.getId() + "."
                            + scopePermission.getScope().getId();
                }
                if (oldPermissionsHashMap.get(key) == null) {
                    grantablePermissions.add(permission);
                } else {
                    oldPermissionsHashMap.remove(key);
                }
            } else {
                if (oldPermissionsHashMap.get(permission.getId()) == null) {
                    grantablePermissions.add(permission);
                } else {
                    oldPermissionsHashMap.remove(permission.getId());
                }
            }
        }

        // 比较结束
        revoke(oldPermissionsHashMap.values().iterator());
        // Revoking runs before granting, and each step fires its own change event.
        grant(grantablePermissions.iterator());
    }

    /**
     * 删除角色。 先解除权限关系，再删除本角色。
     */
    public void remove() throws RBACException {
        try {
            // Relation cleanup runs only for a stored role; the manager's remove is called in
            // either case, and the event is fired only if both steps succeed.
            if (exist()) {
                // 解除本角色与其功能权限的关系。
                Iterator permissionIterator;
                permissionIterator = getPermissions();
                Permission permission;
                while (permissionIterator.hasNext()) {
                    permission = (Permission) permissionIterator.next();
                    revokeRelationRolePermission(permission);
                }
            }
            getRBACManangerFactory().getRoleManager().remove(this.getId());
        } catch (Throwable e) {
            throw new RBACException(e);
        }

        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 撤销已赋予角色的权限。
     * 
     * @param permission
     *            需要被撤销的权限。
     * @throws IllegalArgumentException
     *             如果参数permission为空。(IllegalArgumentException:对传递给方法的参数非法或不适当时引发的异常)
     */
    public void revoke(Permission permission) throws RBACException {
        // this, permission均不能为null。
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission);

        // Existence is checked here, but the iterator overload passes permissions straight to
        // doRevoke without this check.
        throwRBACExceptionWhenObjectNotExist(permission);
        doRevoke(permission);
        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 撤销角色的串行权限对象。
     * 
     * @param permissionsIterator
     *            the permissions to be revoked from the target role.
     */
    public void revoke(Iterator permissionsIterator)
            throws RBACException {
        // this,
        // permissionsIterator均不能为null。
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionsIterator,
                "permissionsIterator");
        // Permissions are revoked one at a time; a failure stops the loop, leaves the earlier
        // revocations in place and skips the event.
        while (permissionsIterator.hasNext()) {
            Permission permission = (Permission) permissionsIterator.next();
            doRevoke(permission);
        }

        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 删除角色的所有权限。
     */
    public void revokeAllPermissions() throws RBACException {
        // The loop runs on the iterator returned before any revocation starts. Any failure,
        // including an unchecked one, becomes an RBACException, and then no event is fired.
        Iterator permissionsIterator;
        try {
            // 获得本角色的功能权限。
            permissionsIterator = getPermissions();
            // 再删除关系
            while (permissionsIterator.hasNext()) {
                Permission permission = (Permission) permissionsIterator.next();
                doRevoke(permission);
            }
        } catch (Throwable e) {
            throw new RBACException(e);
        }
        // 发送通知：权限已改变。
        PermissionChangeNotifier.firePermissionsChanged(
                        new PermissionsChangeEvent(this, null));
    }

    /**
     * 解除角色和指定权限的关系。
     * 
     * @param permission
     *            需要解除关系的权限。
     */
    private void revokeRelationRolePermission(Permission permission)
            throws RBACException {
        // 根据授权角色和授权组来检查授权有效性。删除已授权的权限。
        Role role;
        // Every role that currently holds the permission is collected twice: in a map for lookups
        // by id in getTopRevokableGroups, and in a list that shrinks as roles are handled.
        Iterator iterator = permission.getRoles();
        Group permissionGroup = permission.getResource().getCreator(); // 权限所属资源的所属组。
        Role maxIdRole;
        // 获得已经具有权限的角色。
        Map rolesGrantedWithPermission = new HashMap();
        ArrayList rolesGrantedWithPermissionList = new ArrayList();
        while (iterator.hasNext()) {
            role = (Role) iterator.next();
            rolesGrantedWithPermission.put(role.getId(), role);
            rolesGrantedWithPermissionList.add(role);
        }

        // 获得不可以收回权限的组，首先权限所属资源的组是不能收回的。
        Map canNoBeRevokeGroups = new HashMap();
        // The group that owns the permission's resource is marked non-revokable up front, so no
        // role of that group is chosen for removal in this method.
        canNoBeRevokeGroups.put(permissionGroup.getId(), permissionGroup);

        Map canBeRevokeGroups = new HashMap();
        // 循环的寻找可以最终撤销授权的组。回收指定组和其所有子组的权限，让最终能够回收位于其范围之内的角色的权限。
        while (rolesGrantedWithPermissionList.size() > 0) {

            // Roles are handled in descending string order of id, and each pass may decide several
            // groups at once through getTopRevokableGroups.
            maxIdRole = getMaxIdRole(rolesGrantedWithPermissionList);

            // 当本角色被回收授权时
            // 则往canBeRevokeGroups里增加新的组。如果本角色没有被回收授权时，则往canNoBeRevokeGroups里面添加新组。
            ((BaseRole) maxIdRole).getTopRevokableGroups(
                    rolesGrantedWithPermission, canNoBeRevokeGroups,
                    canBeRevokeGroups);

            // Every remaining role whose group is now revokable loses its row. The index is moved
            // back after each removal so that the element shifted into this slot is still checked.
            for (int i = 0; i < rolesGrantedWithPermissionList.size(); i++) {
                role = (Role) rolesGrantedWithPermissionList.get(i);
                if (canBeRevokeGroups.get(role.getGroupId()) != null) {
                    try {
                        getRBACManangerFactory().getRolePermissionManager()
                                .remove(new RolePermission(role, permission));
                    } catch (DataAccessException ex) {
                        throw new RBACException(ex);
                    }
                    // Removal from the list goes through equals, which compares ids.
                    rolesGrantedWithPermissionList.remove(role);
                    i--;
                }
            } // for(int i=0; i<rolesGrantedWithPermissionList.size();i++)
            // 已经处理了maxIdRole。 去掉maxIdRole。
            rolesGrantedWithPermissionList.remove(maxIdRole);
        }
        // 允许直接向用户授权时，还需要删除可收回组中用户-组的权限。
        if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
            // Direct user grants of the permission are cleared only for groups found revokable;
            // the template leaves the user and other fields null, so one call covers every such
            // user in each group.
            Iterator groups = canBeRevokeGroups.values().iterator();
            while (groups.hasNext()) {
                Group group = (Group) groups.next();
                try {
                    getRBACManangerFactory()
                            .getUserGroupPermissionManager()
                            .remove(
                                    new UserGroupPermission(null, null,
                                            new BaseGroupPermission(group,
                                                    permission), null));
                } catch (DataAccessException ex) {
                    throw new RBACException(ex);
                }
            }
        }
    }

    /**
     * 保存角色。
     */
    public void save() throws RBACException {
        try {
            // The creator group is saved first, so that the role's group id refers to a stored
            // group.
            if (!getCreator().exist()) {
                getCreator().save();
            }

            if (exist()) {
                fireObjectBeforeUpdate();
                // The old copy is read before update, so a change from valid to invalid can be
                // detected; in that case the permission relations are revoked while the stored
                // role still shows the old state.
                Role oldRole = getRole(getId());
                if ((oldRole.isValid()) && (!this.isValid())) {
                    // 角色失效。需要删除所有权限。
                    // 获得当前角色的所有权限。
                    Iterator iterator = this.getPermissions();

                    while (iterator.hasNext()) {
                        Permission permission = (Permission) iterator.next();
                        revokeRelationRolePermission(permission);
                    }
                }
                // 当修改角色时，检查范围减小。
                Boolean scopeChanged = processScopeChange();
                // 更新角色。
                getRBACManangerFactory().getRoleManager().update(this);
                // After the update, a narrowed scope triggers the cross-role revocation for every
                // permission the role still holds.
                if (scopeChanged.booleanValue()) {
                    // 范围缩小，解除角色与权限的关系。
                    // 获得当前角色的所有权限。
                    Iterator iterator = this.getPermissions();

                    while (iterator.hasNext()) {
                        Permission permission = (Permission) iterator.next();
                        revokeRelationRolePermission(permission);
                    }

                }
                fireObjectAfterUpdate();
            } else {
                // A new role is added with the before and after add events around it; a scope or
                // validity check is made only for a stored role.
                fireObjectBeforeAdd();
                getRBACManangerFactory().getRoleManager().add(this);
                fireObjectAfterAdd();
            }

            // 发送通知：权限已改变。
            PermissionChangeNotifier.firePermissionsChanged(
                            new PermissionsChangeEvent(this, null));
        } catch (Throwable e) {
            throw new RBACException(e);
        }
    }

    /**
     * 设置扩展属性的值。
     */
    public void setAttribute(String name, Object value) {
        // The change is written to the in-memory map only; the change event is fired, and storing
        // it is left to save.
        getAttributes().put(name, value);
        fireObjectChanged();
    }

    /**
     * 设置角色的描述。
     */
    public void setDescription(String description) {
        // Each setter below trims its string argument and fires the object-changed event after the
        // field is assigned.
        this.description = StringUtil.trim(description);
        fireObjectChanged();
    }

    /**
     * 设置所属组ID。
     */
    public void setGroupId(String groupId) {
        this.groupId = StringUtil.trim(groupId);
        // A cached creator whose id differs from the argument is dropped, so the next getCreator
        // call reloads the group by the new id.
        if (creator != null && !creator.getId().equals(groupId)) {
            creator = null;
        }
        fireObjectChanged();
    }

    /**
     * 设置ID。
     */
    public void setId(java.lang.String id) {
        this.id = StringUtil.trim(id);
        fireObjectChanged();
    }

    /**
     * 设置角色的名字。
     */
    public void setName(String name) {
        this.name = StringUtil.trim(name);
        fireObjectChanged();
    }

    /**
     * 设置父角色ID。
     */
    public void setParentId(String parentId) {
        this.parentId = StringUtil.trim(parentId);
        fireObjectChanged();
    }

    /**
     * 设置范围。
     */
    public void setScope(JavaLikeScope scope) {
        this.scope = scope;
        fireObjectChanged();
    }

    /**
     * 设置范围。
     */
    public void setScopeValue(String s) {
        // The string is mapped to a JavaLikeScope by JavaLikeScope.getScope, and the change event
        // comes from setScope.
        setScope(JavaLikeScope.getScope(s));
    }

    /**
     * 设置角色的类型。
     * 
     * @param type
     *            类型值。
     */
    public void setType(String type) {
        this.type = StringUtil.trim(type);
        fireObjectChanged();
    }

    /**
     * 设置角色的有效性。
     */
    public void setValid(boolean valid) {
        // Only the flag is changed here; permissions are revoked when save finds that the stored
        // role was valid and this one is not.
        this.valid = valid;
        fireObjectChanged();
    }
}
