package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupPermission;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.GroupGroupRole;
import com.pelletia.rbac.dao.RolePermission;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.dao.UserGroupRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.sac.ScopeResource;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.util.StringUtil;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全对象-组实现。
 *
 */
public class BaseGroup extends SecurityObject implements Group {

    /**
     * A fixed value keeps the serialized form compatible across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 组编号
     *
     */
    private String id = "";

    /**
     * An empty value makes getParent() return the root group.
     */
    private String parentId = "";

    /**
     * 组编码
     *
     */
    private String code = "";

    /**
     * 组名称
     *
     */
    private String name = "";

    /**
     * 组简称
     *
     */
    private String briefName = "";

    /**
     * 组节点名，主要用来，在同一组织机构下生成结构性编号（例如：2-1-2-1-2)
     * 由同一组织机构下同级别的组序列构成。对于同一组织机构下(根是系统)同一级别的组，
     * 该名值不能重复。在整个系统或应用中可以没有重复的主要为了方便对特定组的管理。
     *
     */
    private String nodeName = "";

    /**
     * 组类型，用来用户按照用户指定的类型对组进行分类
     *
     */
    private String type = "undefine";

    /**
     * 是否有效
     */
    private boolean valid = true;

    /**
     * 描述
     */
    private String description = "";

    /**
     * 属性
     */
    private HashMap attributes = null;

    /**
     * Set on the root instance that getRootGroup loads or creates. Only such an instance is
     * looked up in exist() while its id is empty.
     */
    private transient boolean storedRoot = false;

    /**
     * <br>功能描述：构造函数，根据<code>parent</code>与<code>name</code>构造<code>BaseGroup</code>对象。
     * <br>Function：
     *
     * @param parent Group 父级安全对象
     * @param name String 名称
     */
    public BaseGroup(BaseGroup parent, String name) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parent);
        if (parent != null) {
            setParentId(parent.getId());
        } else {
            setParentId(null);
        }

        setName(name);
    }

    /**
     * <br>功能描述：构造函数，用于hibernate
     * <br>Function：
     */
    public BaseGroup() {
    }

    /**
     * 将<code>user</code>作为<code>group</code>的成员。 在使用<code>BaseGroup</code>的子方法之前，首先调用<code>super</code>的对应方法。
     * same as addUser,have no intermix
     * <br>功能描述：
     * <br>Function：
     *
     * @param user User 待添加的用户
     * @throws RBACException 权限认证操作异常
     */
    public void addMember(User user) throws RBACException {
        //this is the same as add users, as a composition pattern
        //to avoid store member twice in the table, usual we have to override add(member) to store in the parent table
        //then override add(membership) to store in the member table, that is hard to implement.
        grantUserGroupRole(user, new BaseGroupRole(this, BaseRole.getMembership()));
    }

    /**
     * @param users Iterator 待添加的用户列表
     * @throws RBACException 权限认证操作异常
     */
    public void addMembers(Iterator users) throws RBACException {
        // Each element must be a User. Every addMember call goes through grantUserGroupRole and
        // fires its own change event. A failure stops the loop, and earlier members stay added.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(users);
        while (users.hasNext()) {
            addMember((User) users.next());
        }
    }

    /**
     * 判断group是否可以收回授权关系，即授权关系是否处于下属与group跟<code>this</code>所代表的节点中，
     * <p>如果 group == this 将会验证被收回的权角色授权关系是否处于其授权人对所下属中;即group在收回角色时，其下属的角色是否还正常，检查的授权角色分布情况。</p>
     *<p>如果 group != this 将会验证被收回的权角色授权关系是否处于其授权人对所下属中;即group在收回其所授权的角色时，检查收回后的对角色的在其下属的授权分布情况及是否合法。</p>
     * <p>如果 group != this，将会递归调用各相关下属节点的<code>canRevokeGroupGroupRole</code>来进行收回验证。</p>
     * 该方法仅允许<code>group</code>自身收回其下属的授权角色和<code>group(root or null, ...)</code>收回所有的授权角色。
     *<p>
     *<b>（1）</b>collections as parameters</p>
     * @param group Group 授权人
     * @param groupRole GroupRole 被授权的角色
     * @param groups Map 授权角色索引(key：groupId.roleId)
     * @param pathGroups Map 已经验证的节点
     * @return boolean 如果角色授权关系尚处于正确的分布，返回<code>true</code>；否则，返回<code>false</code>。
     * @throws RBACException <code>getGrantors</code>异常
     */
    private boolean canRevokeGroupGroupRole(Group group, GroupRole groupRole, Map groups, Map pathGroups)
            throws RBACException {
        // Decides whether the grant of groupRole to group can be withdrawn. Step 1 runs only when
        // the role is anchored at group itself. Step 2 walks the related groups recursively. The
        // receiver stays the same through the recursion, so each level checks the group
        // parameter, not the receiver.
        Iterator thisGrantees = null;
        //step 1: 是否收回的授权角色是否合法分布
        //如果被收回的权限人是本组，需要检查收回的角色是否本已经在本组中存在，
        //也就是检查收回的角色是否处于层叠授权中
        if (group.getId().equals(groupRole.getGroupId())) {
            // The cover-group map is built lazily, once per top-level call. It is then handed
            // down, so deeper levels reuse it and do not query the role again.
            if (groups == null) {
                groups = new HashMap();
                ((BaseRole) groupRole.getRole()).getScopeCoverGroups(groups);
            }
            // Refuses the revoke when group lies inside the role's scope-cover set, because
            // the role then still reaches it through cascading.
            if (groups.get(group.getId()) != null) {
                //如果角色在层叠授权范围内,非法
                return false;
            }
        }
        //step 2: 递归的查其下属节点的授权人集合，处理授权关系在其下属中存在的情况 
        //注意：此时的group参数可以为this节点
        thisGrantees = group.getGrantors(groupRole);
        // A single visited map is shared by every level of the recursion. A group reachable
        // through several paths is therefore checked only once, and a cycle of grant relations
        // cannot loop forever.
        if (pathGroups == null) {
            pathGroups = new HashMap();
        }

        while (thisGrantees.hasNext()) {
            BaseGroup thisGrantee = (BaseGroup) thisGrantees.next();

            //检查本节点是否已经在以前检查过
            if (pathGroups.get(thisGrantee.getId()) != null) {
                continue;
            }
            // The group is marked before recursing into it, so a path that leads back to it later
            // is skipped at the check above.
            pathGroups.put(thisGrantee.getId(), thisGrantee);

            // When the role belongs to group itself, the check continues with the same role
            // re-anchored at each related group, not with the original groupRole.
            if (group.getId().equals(groupRole.getGroupId())) {
                //如果要收回的是本节点的权限，其下属授权续汇报到本节点，
                //而不能直接到其下属节点，所以其下属的上级授权角色是本节点
                if (!canRevokeGroupGroupRole(
                        thisGrantee,
                        new BaseGroupRole(thisGrantee,
                                groupRole.getRole()), groups, pathGroups)) {
                    // One failing branch decides the whole answer, and the remaining related
                    // groups are not visited.
                    return false;
                }
            } else {
                if (!canRevokeGroupGroupRole(thisGrantee, groupRole, groups, pathGroups)) {
                    return false;
                }
            } //end if
        } //end while
        // Reached when there are no related groups, or when every one of them passed.
        return true;
    }

    /**
     * 创建直接子安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupName String 组名
     * @return Group直接子安全对象
     * @throws RBACException 权限认证操作异常
     */
    public Group createChild(String groupName) throws RBACException {
        // Only builds the object under this group. The child is not stored until save() is called
        // on it.
        return new BaseGroup(this, groupName);
    }

    /**
     * 创建微粒角色，并记录角色的创建者为<code>this</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param roleName String
     * @return Role 微粒角色
     * @throws RBACException 权限认证操作异常
     */
    public Role createRole(String roleName) throws RBACException {
        return new BaseRole(this, roleName);
    }

    /**
     * 创建根资源，该资源不存在上级资源，并记录该资源的创建者为<code>this</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param name String 资源名称
     * @return resource Resource 资源
     * @throws RBACException 认证相关异常
     */
    public Resource createRootResource(String name) throws RBACException {
        return new BaseResource(this, name);
    }

    /**
     * 创建直属本组、作为组成员的用户，并记录用户的创建者为<code>this</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param name      String 用户名（显示名）
     * @param loginName String 用户登录名（具有唯一性，用于身份认证）
     * @return User 登录用户
     * @throws RBACException create、userById等操作异常
     */
    public User createUser(String name, String loginName) throws RBACException {
        return new BaseUser(this, name, loginName);
    }

    /**
     * grant without checking parameter validity.
     * <br>功能描述：
     * <br>Function：
     *
     * @param group     Group
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    private void doGrantGroupGroupRole(Group group, GroupRole groupRole) throws RBACException {
        // A relation that already exists is ignored, so granting again changes nothing and raises
        // no error. Only DataAccessException is wrapped.
        try {
            getRBACManangerFactory().getGroupGroupRoleManager().add(new GroupGroupRole(group, this, groupRole, null));
        } catch (ObjectAlreadyExistException e) {
            //如果授权关系已经存在，则忽略
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * grant without checking parameter validity.
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user            User
     * @param groupPermission GroupPermission
     * @throws RBACException 权限认证操作异常
     */
    private void doGrantUserGroupPermission(User user, GroupPermission groupPermission) throws RBACException {
        // Repeated grants are ignored. The grant type is set afterwards by the public caller, not
        // here.
        try {
            getRBACManangerFactory().getUserGroupPermissionManager().add(new UserGroupPermission(user,
                    this, groupPermission, null));
        } catch (ObjectAlreadyExistException e) {
            //如果授权关系已经存在，则忽略
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * grant without checking parameter validity.
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user      User
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    private void doGrantUserGroupRole(User user, GroupRole groupRole) throws RBACException {
        // Repeated grants are ignored. The public callers then set the grant type on the stored
        // relation.
        try {
            getRBACManangerFactory().getUserGroupRoleManager().add(new UserGroupRole(user,
                    this, groupRole, null));
        } catch (ObjectAlreadyExistException e) {
            //如果授权关系已经存在，则忽略
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 收回本组授予<code>group</code>的角色授权关系，并处理其向下授予的授权关系。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param group     Group
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    private void doRevokeGroupGroupRole(Group group, GroupRole groupRole, Map roleCorverGroups) throws RBACException {
        // hold is true when the revoked GroupRole is anchored at the grantee itself. In that case
        // the grants the grantee passed on must be revoked in their re-anchored form as well.
        boolean hold = false;
        //如果要收回是本组的授权，处理授权关系。
        if (group.getId().equals(groupRole.getGroupId()))
            hold = true;
        // Order matters here. This level's grant is removed first, then the cascade runs. Only
        // DataAccessException is wrapped; other runtime exceptions pass through unchanged.
        try {
            //step 1: 首先收回其授予的角色，即本级的授权
            getRBACManangerFactory().getGroupGroupRoleManager().remove(new GroupGroupRole(group, this, groupRole, null));
            ((BaseRole) groupRole.getRole()).clearRelationRolePermissions();
            //step 2: 其次收回其向下授予的角色，即下属的授权
            Iterator groups = group.getGroupsGranted(null);
            // The grantee's own outgoing grants for every role: passing null to getGroupsGranted
            // leaves the role slot open.
            BaseGroup grantedGroup;
            while (groups.hasNext()) {
                grantedGroup = (BaseGroup) groups.next();
                //若本组的下属授权
                if (hold) {
                    // Re-anchors the role at the downstream group, built from ids (grantedGroup
                    // id, original role id).
                    GroupRole newGroupRole = new BaseGroupRole(grantedGroup.getId(), groupRole.getRoleId());
                    // The recursive revoke runs on the grantee, so the grantee acts as grantor for
                    // the next level. Each revoke is guarded by the same distribution check.
                    if (((BaseGroup) group).canRevokeGroupGroupRole(grantedGroup, newGroupRole, null, null)) {
                        ((BaseGroup) group).doRevokeGroupGroupRole(
                                grantedGroup, newGroupRole, roleCorverGroups);
                    }
                }
                // This runs whether or not hold is set. The original groupRole is also withdrawn
                // downstream, and the grantee's user grants of it are removed with it.
                if (((BaseGroup) group).canRevokeGroupGroupRole(grantedGroup, groupRole, null, null)) {
                    ((BaseGroup) group).doRevokeGroupGroupRole(grantedGroup, groupRole, null);
                    //clear user group role relation, this is ok with test,
                    //but the user count should check
                    getRBACManangerFactory().getUserGroupRoleManager().remove(new UserGroupRole(
                            null, group, groupRole, null));
                }
            }
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 收回本组授予<code>user</code>的权限授权关系
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user            User
     * @param groupPermission GroupPermission
     * @throws RBACException 权限认证操作异常
     */
    private void doRevokeUserGroupPermission(User user, GroupPermission groupPermission) throws RBACException {
        try {
            getRBACManangerFactory().getUserGroupPermissionManager().remove(new UserGroupPermission(user,
                    this, groupPermission, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 收回本组授予<code>user</code>的角色授权关系
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user      User
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    private void doRevokeUserGroupRole(User user, GroupRole groupRole) throws RBACException {
        try {
            getRBACManangerFactory().getUserGroupRoleManager().remove(
                    new UserGroupRole(user, this, groupRole, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 判断两个组安全对象是否相等。
     * <br>功能描述：
     * <br>Function：
     *
     * @param obj Object
     * @return 相等，返回<code>true</code>；否则返回<code>false</code>。
     */
    public boolean equals(Object obj) {
        // Equality rests only on id. Any Group implementation with the same id is equal to this
        // one.
        if (this == obj) return true;
        if (obj instanceof Group &&
                ((Group) obj).getId().equals(getId())) {
            return true;
        }
        return false;
    }

    /**
     * 判断安全对象是否存在于持久载体。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 如果安全对象存在，返回<code>true</code>；否则，返回<code>false</code>。
     * @throws RBACException 数据访问异常
     */
    public boolean exist() throws RBACException {
        // An empty id means the group was never stored or has been removed. The exception is the
        // root instance from getRootGroup, whose stored key is the empty string.
        if (getId().equals("") && !storedRoot) return false;
        try {
            // A successful lookup is enough. ObjectNotExistException means absent, and any other
            // data error is rethrown.
            getRBACManangerFactory().getGroupManager().get(getId());
            return true;
        } catch (ObjectNotExistException one) {
            return false;
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 获取安全中心维护的所有组
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public static Iterator getAllGroups() throws RBACException {
        try {
            return getRBACManangerFactory().getGroupManager().getAllGroups();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取安全对象的父级安全对象首个类型为<code>type</code>的安全对象。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @return Group 父级安全对象。当父级安全对象为根组时，返回<code>null</code>。
     * @throws RBACException 对认证系统进行操作时，抛出<code>ObjectNotExistException</code>异常
     */
    public Group getAncestor(String type) throws RBACException {
        // Starts from the parent, so this group is never returned. Returns null as soon as the
        // root is reached, even if the root's type matches.
        BaseGroup group = this;
        do {
            group = (BaseGroup) group.getParent();
            if (group.isRootGroup()) return null;
        } while (!group.getType().equals(type));
        return group;
    }

    /**
     * 获取安全对象的属性。
     * <br>功能描述：
     * <br>Function：
     *
     * @return Object，如果属性名称不存在，则返回<code>null</code>
     */
    public Object getAttribute(String key) {
        return getAttributes().get(key);
    }

    /**
     * 获取安全对象的所有属性。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 属性集合。如果没有属性，则为<code>size = 0</code>，即size() = 0。
     */
    public Map getAttributes() {
        // attributes stays null until first use. For a stored group a copy of the manager's map is
        // kept in the field. For an unstored group an empty map is created and kept.
        // Any failure is rethrown as an unchecked exception.
        if (attributes == null) try {
            if (exist())
                return attributes = new HashMap(getRBACManangerFactory().getGroupManager().getExtAttributes(getId()));
            attributes = new HashMap();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        return attributes;
    }

    /**
     * 获取安全对象简称。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 安全对象简称
     */
    public String getBriefName() {
        return briefName;
    }

    /**
     * 获取名称指定的、直属子安全对象（子级安全对象）。
     * <br>功能描述：
     * <br>Function：
     *
     * @param name String
     * @return 子级安全对象；不存在时返回<code>null</code>
     * @throws RBACException 权限认证操作异常
     */
    public Group getChild(String name) throws RBACException {
        // Scans the direct children in order and returns the first exact name match. Returns null
        // when none matches.
        Iterator children = getChildren();
        Group child;
        do {
            if (children.hasNext()) {
                child = (Group) children.next();
                if (child.getName().equals(name)) return child;
            } else {
                break;
            }
        } while (true);
        return null;
    }

    /**
     * 获取类型为<code>type</code>的直属子安全对象（子级安全对象）。
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getChildren(String type) throws RBACException {
        // The type must match exactly. A child whose type was never set has "undefine".
        Iterator children = getChildren();
        List childrenByType = new ArrayList();
        while (children.hasNext()) {

            Group child = (Group) children.next();
            if (child.getType().equals(type))
                childrenByType.add(child);
        }
        return childrenByType.iterator();
    }

    /**
     * 获取直属子安全对象（子级安全对象）。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 子级安全对象集合
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getChildren() throws RBACException {
        Iterator groups = null;
        try {
            groups = getRBACManangerFactory().getGroupManager().getChildren(getId());
            return groups;
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取安全对象标识码。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 标识码
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取本组创建的、授权作用域属于<code>scopes</code>的所有角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 可用角色集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 权限认证操作异常
     */
    private Iterator getCreatedRoles(JavaLikeScope[] scopes) throws RBACException {
        try {
            // A null scopes array returns every role this group created, whatever its scope.
            return getRBACManangerFactory().getRoleManager().getRoles(getId(), scopes);
        } catch (Throwable t) {
            throw new RBACException(t);
        }

    }

    /**
     * <br>功能描述：
     * <br>Function：
     *
     * @param groups Map
     * @throws RBACException 授权操作异常
     */
    private void getDescentGroup(final Map groups, int fromDeep, int count) throws RBACException {
        // Collects descendants level by level into groups. fromDeep is the level at which
        // collection starts: 0 or 1 means this group's children. count is the number of levels to
        // collect. It is decremented once per collected level, not once per group. Example:
        // fromDeep=2, count=1 skips the children and collects only the grandchildren. fromDeep=0,
        // count=2 collects children and grandchildren. A count of 0 returns at once. A negative
        // count never reaches 0, so collection goes all the way down.
        if (count == 0)
            return;
        Iterator childrenIterator = getChildren();
        Group child;
        // Children are copied into a list first. The manager's iterator is then fully drained
        // before the recursive calls open new ones.
        final ArrayList children = new ArrayList();
        while (childrenIterator.hasNext()) {
            child = (Group) childrenIterator.next();
            children.add(child);
            if ((fromDeep <= 1))
                groups.put(child.getId(), child);
        }
        // A level that was collected uses up one unit of count. Levels that are only skipped do
        // not.
        if (fromDeep <= 1)
            count--;
        // fromDeep counts down to 0 and stays there, so every level below the starting level is
        // collected.
        if (fromDeep > 0)
            fromDeep--;
        // Stops before recursing once the requested number of levels has been collected.
        if (count == 0)
            return;
        childrenIterator = children.iterator();
        while (childrenIterator.hasNext()) {
            BaseGroup subGroup = (BaseGroup) childrenIterator.next();
            subGroup.getDescentGroup(groups, fromDeep, count);
        }
    }

    /**
     * 获取层次结构中当前安全对象向下<code>deep</code>层的下属安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @param fromDeep int 向下的层次 层次从1开始，0表示到最末层次
     * @param count    int 下属安全对象个数
     * @return Iterator 下属安全对象集合
     * @throws RBACException 授权操作异常
     */
    public Iterator getDescentGroup(int fromDeep, int count, final boolean fromRoot) throws RBACException {
        // With fromRoot, fromDeep is measured from the root instead of from this group. Example:
        // root→A→this gives thisGroupDeep=2, so fromDeep=4 becomes 2 and collects this group's
        // grandchildren. A result below 0 is clamped to 1, which means direct children. A result
        // of exactly 0 also collects from the direct children.
        if (fromRoot) {
            //if true, then fromdeep is the count from root group
            int thisGroupDeep = 0;
            BaseGroup parentGroup = this;
            while (!parentGroup.isRootGroup()) {
                parentGroup = (BaseGroup) parentGroup.getParent();
                thisGroupDeep++;
            }
            //root group counted as a group
            fromDeep -= thisGroupDeep;
            if (fromDeep < 0)
                fromDeep = 1;
        }
        // The map is keyed by group id, so repeats collapse. It keeps visit order: a parent's
        // children come together, before each child's own descendants.
        Map groups = new LinkedHashMap();
        getDescentGroup(groups, fromDeep, count);
        return groups.values().iterator();
    }

    /**
     * <br>功能描述：
     * <br>Function：
     *
     * @param groups Map
     * @throws RBACException 授权操作异常
     */
    public void getDescentGroups(final Map groups) throws RBACException {
        // No depth limit. Recursion goes as deep as the subtree below this group.
        Iterator childrenIterator = getChildren();
        Group child;
        final ArrayList children = new ArrayList();
        while (childrenIterator.hasNext()) {
            child = (Group) childrenIterator.next();
            children.add(child);
            groups.put(child.getId(), child);
        }
        childrenIterator = children.iterator();
        while (childrenIterator.hasNext()) {
            BaseGroup subGroup = (BaseGroup) childrenIterator.next();
            subGroup.getDescentGroups(groups);
        }
    }

    /**
     * @return 层次结构中当前安全对象所有下属子安全对象。 当无下属子安全对象时，返回size = 0的集合。
     * @throws RBACException 授权操作异常
     */
    public Iterator getDescentGroups() throws RBACException {
        Map groups = new LinkedHashMap();
        getDescentGroups(groups);
        return groups.values().iterator();
    }

    /**
     * @return 层次结构中当前安全对象下属指定类型安全对象。 当无下属子安全对象时，返回size = 0的集合。
     * @throws RBACException 授权操作异常
     */
    public Iterator getDescentGroups(String type) throws RBACException {
        // Filtering happens after the full subtree has been collected.
        Iterator descents = getDescentGroups();
        Group descent;
        List descentByType = new ArrayList();
        while (descents.hasNext()) {
            descent = (Group) descents.next();
            if (descent.getType().equals(type)) {
                descentByType.add(descent);
            }
        }
        return descentByType.iterator();
    }

    /**
     * 获取安全对象描述信息。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 描述信息
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取本组授予权限角色<code>groupRole</code>的所有授权授权人。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupRole 本组授予的权限角色
     * @return 所有授权人列表。
     * @throws RBACException 授权操作异常
     */
    public Iterator getGrantors(GroupRole groupRole) throws RBACException {
        // This group is placed in the first slot, the slot doGrantGroupGroupRole fills with the
        // receiving group. The grantor slot is left open.
        try {
            return getRBACManangerFactory().getGroupGroupRoleManager().
                    getGrantors(new GroupGroupRole(this, null, groupRole, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取<i>id</i>指定的安全对象。
     *
     * 当<i>id</i>为空串时，返回根组；
     * 当<i>id</i>对应的安全对象存在时，返回该安全对象；
     * 否则，抛出<code>RBACException</code>异常。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupId String
     * @return Group
     * @throws RBACException 权限认证操作异常
     */
    public static Group getGroup(String groupId) throws RBACException {
        // The id is trimmed, so a blank or all-space id returns the root group, creating it if
        // needed. Any failure, including a missing id, becomes RBACException.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId);
        groupId = StringUtil.trim(groupId);
        if (groupId.equals("")) return getRootGroup();
        try {
            return getRBACManangerFactory().getGroupManager().get(groupId);
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取<i>code</i>指定的安全对象。
     *
     * 当<i>code</i>对应的安全对象存在时，返回该安全对象；
     * 否则，抛出<code>RBACException</code>异常。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param code String
     * @return Group
     * @throws RBACException 权限认证操作异常
     */
    public static Group getGroupByCode(String code) throws RBACException {
        // The empty check runs before trimming, so a code made only of spaces passes and is looked
        // up as an empty string.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(code, "code");
        code = StringUtil.trim(code);
        try {
            Iterator groups = getRBACManangerFactory().getGroupManager().getAllGroups();
            while (groups.hasNext()) {
                BaseGroup group = (BaseGroup) groups.next();
                if (code.equals(group.getCode())) return group;
            }
        } catch (Throwable t) {
            throw new RBACException(t);
        }
        throw new RBACException("Group of code[" + code + "] not exist!");
    }

    /**
     * 获取本组可用的、角色类型为<code>type</code>的所有角色关系。
     * <br>功能描述：
     * <br>Function：
     *
     * @param type String
     * @return 可用角色关系集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupRoles(String type) throws RBACException {
        Iterator groupRoles = getGroupRoles();
        GroupRole groupRole;
        List groupRolesOfType = new ArrayList();
        while (groupRoles.hasNext()) {
            groupRole = (GroupRole) groupRoles.next();
            if (groupRole.getRole().getType().equals(type)) {
                groupRolesOfType.add(groupRole);
            }
        }
        return groupRolesOfType.iterator();
    }

    /**
     * 获取本组用户群体被获得且 可用的所有角色关系。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 可用角色关系集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupRoles() throws RBACException {
        try {
            // Keys have the form "groupId.roleId", for example "g1.r7". Usable roles are first
            // wrapped as this group's own GroupRoles. An explicit grant with the same key then
            // replaces the wrapper but keeps the wrapper's position, because LinkedHashMap keeps
            // the original insertion order on re-put.
            LinkedHashMap groupRolesByKey = new LinkedHashMap();
            GroupRole groupRole;
            Role role;
            Iterator rolesCreatedIteraor = getRoles();
            while (rolesCreatedIteraor.hasNext()) {
                role = (Role) rolesCreatedIteraor.next();
                groupRolesByKey.put(getId() + "." + role.getId(),
                        new BaseGroupRole(this, role));
            }
            Iterator groupRoles = getRBACManangerFactory().getGroupGroupRoleManager().getGroupRoles(
                    new GroupGroupRole(this, null, null, null));
            while (groupRoles.hasNext()) {
                groupRole = (GroupRole) groupRoles.next();
                groupRolesByKey.put(groupRole.getGroupId() + "." + groupRole.getRoleId(), groupRole);
            }
            return groupRolesByKey.values().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取本组授予<code>user</code>的所有角色授权关系。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user User
     * @return 角色授权关系
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupRolesGrantTo(User user) throws RBACException {
        try {
            return getRBACManangerFactory().getUserGroupRoleManager().getGroupRoles(
                    new UserGroupRole(user, this, null, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取当前组授予<code>target</code>的所有角色授权关系。
     * <br>功能描述：
     * <br>Function：
     *
     * @param target Group
     * @return 角色授权关系
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupRolesGrantTo(Group target) throws RBACException {
        try {
            return getRBACManangerFactory().getGroupGroupRoleManager().getGroupRoles(
                    new GroupGroupRole(target, this, null, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取<code>grantor</code>授予本组的所有角色授权关系。
     * <br>功能描述：
     * <br>Function：
     *
     * @param grantor Group
     * @return 角色授权关系列表
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupRolesGrantedBy(Group grantor) throws RBACException {
        try {
            return getRBACManangerFactory().getGroupGroupRoleManager().getGroupRoles(
                    new GroupGroupRole(this, grantor, null, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取数据库中存在的、类型为<code>type</code>的所有安全对象。
     * @param type String
     * @return Iterator
     * @throws RBACException 组操作异常
     */
    public static Iterator getGroupsByType(String type) throws RBACException {
        try {
            return getRBACManangerFactory().getGroupManager().getGroupsByType(type);
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取本组已经授予<code>groupRole</code>的所有组。
     * 如果<code>groupRole = null</code>，返回本组授权给其他组的所有组。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupRole 角色
     * @return 被授权的组
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getGroupsGranted(GroupRole groupRole) throws RBACException {
        try {
            // A null groupRole lists every group this group granted any role to.
            return getRBACManangerFactory().getGroupGroupRoleManager().getGrantedGroups(
                    new GroupGroupRole(null, this, groupRole, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取安全对象的标识。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 安全对象标识
     */
    public String getId() {
        return id;
    }

    /**
     * 获取本组所有成员用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 成员用户的集合
     * @throws RBACException 用户操作异常
     */
    public Iterator getMembers() throws RBACException {
        // Members are the users granted the membership role by this group.
        return getUsers(BaseRole.getMembership());
    }

    /**
     * 获取安全对象名称。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 安全对象名称。如果未指定安全对象名，则为空串。
     */
    public String getName() {
        return name;
    }

    /**
     * nodeName代表本组在本组织机构树中节点的位置,组织机构树中的该组的兄弟节点nodeName都有唯一的名称
     *
     * @return String
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * 获取父级安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 父级安全对象。当父级安全对象为空时，返回<code>getRootGroup</code>。
     * @throws RBACException 对认证系统进行操作时，抛出<code>ObjectNotExistException</code>异常。
     */
    public Group getParent() throws RBACException {
        // A null or empty parentId means the parent is the root. Any other id is looked up, and a
        // missing parent ends in RBACException from getGroup.
        if (parentId == null || parentId.equals("")) {
            return getRootGroup();
        } else {
            return getGroup(getParentId());
        }
    }

    /**
     * 获取父级安全对象标识。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 安全对象标识。未指定安全对象id的，返回空。
     */
    public String getParentId() {
        // Empty or null for a top-level group. The root instance loaded in getRootGroup carries
        // its own id here.
        return parentId;
    }

    /**
     * 获取当前安全对象的路径(从指定的安全对象到自身即当前安全对象）。
     * <br>功能描述：
     * <br>Function：
     *
     * @param topGroup    Group 指定的安全对象。当安全对象为空时，默认为根安全对象（即<code>getRootGroup</code>）。
     * @param withCurrent boolean 是否包含当前安全对象
     * @return 从<code>topGroup</code>到当前安全对象的路径。
     * @throws RBACException 组操作异常
     */
    public Iterator getPath(Group topGroup, boolean withCurrent) throws RBACException {
        // Collects this group, if withCurrent is set, and its ancestors bottom-up, then reverses
        // the list in place so the path reads from the top down. Example: root→A→B with this=B,
        // topGroup=null and withCurrent=true collects [B, A, root] and returns [root, A, B].
        ArrayList currentGroupAndAncestors = new ArrayList();
        Group group = this;
        if (withCurrent) currentGroupAndAncestors.add(group);
        Group rootGroup = getRootGroup();
        if (topGroup == null) topGroup = rootGroup;
        //add parentsId within the range which starts from target group to the rootGroup.
        while (!group.equals(topGroup) && !group.equals(rootGroup)) {
            group = group.getParent();
            currentGroupAndAncestors.add(group);
        }
        int currentGroupAndAncerstorsSize = currentGroupAndAncestors.size();
        // Swaps index i with size-1-i for the first size/2 indices. With an odd size the middle
        // element stays in place. Lists of size 0 or 1 need no reversal.
        if (currentGroupAndAncerstorsSize > 1)
            for (int i = 0; i < currentGroupAndAncerstorsSize / 2; i++) {
                Object object = currentGroupAndAncestors.get(i);
                currentGroupAndAncestors.set(i, currentGroupAndAncestors.get(
                        currentGroupAndAncerstorsSize - i - 1));
                currentGroupAndAncestors.set(currentGroupAndAncerstorsSize - i - 1,
                        object);
            }
        return currentGroupAndAncestors.iterator();
    }

    /**
     * 获取用户在本组中可使用的所有的权限，并放入permissions中，包括直接授予用户的，roles中的, 继承于祖先组的permissions。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user        User
     * @param permissions Map
     * @throws RBACException 权限认证操作异常
     */
    public void getPermissions(User user, Map permissions) throws RBACException {
        // Permission keys are "permissionId.scopeId" for scoped permissions and "permissionId"
        // otherwise. The same permission under different scopes is therefore kept separately, and
        // a later entry with the same key replaces an earlier one. userHasPermission looks entries
        // up with the same keys.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        try {
            Iterator permissionsIterator = null;
            Role role;
            Permission permission = null;
            ScopePermission scopePermission = null;
            //step 1.1:若用户在本组中拥有某些角色 ，即用户是本组中的成员，那么将拥有该组中的针对该用户的所有权限。

            Iterator roles = getRoles(user);

            while (roles.hasNext()) {
                role = (Role) roles.next();
                permissionsIterator = role.getPermissions();
                while (permissionsIterator.hasNext()) {
                    permission = (Permission) permissionsIterator.next();
                    // Permissions coming from roles are not filtered by isValid here. Only the
                    // resource-derived permissions in getPermissions(Map) are.
                    if (permission instanceof ScopePermission) {
                        scopePermission = (ScopePermission) permission;
                        permissions.put(scopePermission.getId() + "." +
                                scopePermission.getScope().getId(), permission);
                    } else {
                        permissions.put(permission.getId(), permission);
                    }
                }
            }
            //step 1.2:是否还有其他的权限授予用户

            if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()) {
                permissionsIterator = getPermissionsExplicitGrantTo(user);
                while (permissionsIterator.hasNext()) {
                    permission = (Permission) permissionsIterator.next();
                    if (permission instanceof ScopePermission) {
                        scopePermission = (ScopePermission) permission;
                        permissions.put(scopePermission.getId() + "." +
                                scopePermission.getScope().getId(), permission);
                    } else {
                        permissions.put(permission.getId(), permission);
                    }
                }
            }

        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取用户在本组中可使用的所有的权限，包括直接授予用户的，roles中的, 继承于祖先组的permissions。
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 授权操作异常
     */
    public Iterator getPermissions(User user) throws RBACException {
        // The map preserves insertion order: role permissions come first, then direct grants. 100
        // is only the initial capacity.
        LinkedHashMap permissions = new LinkedHashMap(100);
        getPermissions(user, permissions);
        return permissions.values().iterator();
    }

    /**
     * 获取本组中可使用的所有的权限，并放入permissions中，包括本组中创建的或可使用的权限。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param permissions Map
     * @throws RBACException 权限认证操作异常
     */
    public void getPermissions(Map permissions) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissions);
        try {
            Iterator permissionsIterator = null;
            Resource resource;
            Role role;
            Permission permission = null;
            ScopePermission scopePermission = null;
            //step 1:本组资源中的有效权限
            Iterator createdResourcesIterator = getResources();
            Iterator createdPermissionsIterator = null;
            while ((createdResourcesIterator.hasNext())) {
                resource = (Resource) createdResourcesIterator.next();
                createdPermissionsIterator = resource.getPermissions();
                while ((createdPermissionsIterator.hasNext())) {
                    permission = (Permission) createdPermissionsIterator.next();
                    // Permissions marked invalid on this group's resources are left out.
                    // Permissions from roles in step 2 are taken as they are.
                    if (!permission.isValid()) continue;
                    if (permission instanceof ScopePermission) {
                        scopePermission = (ScopePermission) permission;
                        permissions.put(scopePermission.getId() + "." +
                                scopePermission.getScope().getId(), permission);
                    } else {
                        permissions.put(permission.getId(), permission);
                    }
                }
            }
            //step 2:本组中创建的或可使用的所有的角色中可使用的权限
            Iterator roles = getRoles();
            while ((roles.hasNext())) {
                role = (Role) roles.next();
                permissionsIterator = role.getPermissions();
                while (permissionsIterator.hasNext()) {
                    permission = (Permission) permissionsIterator.next();
                    if (permission instanceof ScopePermission) {
                        scopePermission = (ScopePermission) permission;
                        permissions.put(scopePermission.getId() + "." +
                                scopePermission.getScope().getId(), permission);
                    } else {
                        permissions.put(permission.getId(), permission);
                    }
                }
            }

        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取本组中可使用的所有的权限，包括本组中创建的或可使用的权限。
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getPermissions() throws RBACException {
        LinkedHashMap permissions = new LinkedHashMap(100);
        getPermissions(permissions);
        return permissions.values().iterator();
    }

    /**
     * 获取本组直接授予<code>user</code>的所有权限。
     * 仅当配置允许直接向用户授予权限时可用，否则抛出<code>RuntimeException</code>。
     * @param user User
     * @return 权限集合
     * @throws RBACException 授权操作异常
     */
    public Iterator getPermissionsExplicitGrantTo(User user) throws RBACException {
        // Throws an unchecked exception, not RBACException, when the config does not allow
        // granting permissions directly to users.
        if (!RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser())
            throw new RuntimeException("RBACConfig.auth.grantPermissionToUser config is false!" +
                    " this Method Cannot be revoke!");
        try {
            return getRBACManangerFactory().getUserGroupPermissionManager()
                    .get(new UserGroupPermission(user, null,
                    new BaseGroupPermission(this, null),
                    null));
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * all public roles, put into map by role id
     * <br>功能描述：
     * <br>Function：
     *
     * @param map Map
     * @throws RBACException 权限认证操作异常
     */
    private static void getPublicRoles(Map map) throws RBACException {
        // Keyed by role id, so public roles already collected from the group tree are not
        // duplicated.
        try {
            final Iterator roles = getRBACManangerFactory().getRoleManager().getPublicRoles();
            Role role = null;
            while (roles.hasNext()) {
                role = (Role) roles.next();
                map.put(role.getId(), role);
            }
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 收集资源及其下属子资源，包括所有的孙级资源。
     * <br>功能描述：
     * <br>Function：
     *
     * @param resource Resource
     * @param resources Map
     * @throws RBACException 权限认证操作异常
     */
    private static void getResources(Resource resource, Map resources) throws RBACException {
        // Pre-order collection of the resource and all its descendants. Scoped resources use the
        // key "id.scopeId" and others use their id, so the same resource under different scopes
        // appears separately.
        if (resource instanceof ScopeResource) {
            ScopeResource scopeResource = (ScopeResource) resource;
            resources.put(scopeResource.getId() + "." +
                    scopeResource.getScope().getId(), scopeResource);
        } else resources.put(resource.getId(), resource);
        Iterator children = resource.getChildren();
        while (children.hasNext())
            getResources((Resource) children.next(), resources);
    }

    /**
     * 获取本组创建的所有根资源及其下属资源
     * <br>功能描述：
     * <br>Function：
     *
     * @throws RBACException 资源操作异常
     */
    public Iterator getResources() throws RBACException {
        LinkedHashMap resources = new LinkedHashMap(100);
        Iterator rootResourcesIterator = getRootResources();
        while (rootResourcesIterator.hasNext()) {
            getResources((Resource) rootResourcesIterator.next(), resources);
        }
        return resources.values().iterator();
    }

    /**
     * 获取用户通过本组授予的角色
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 用户角色操作异常
     */
    public Iterator getRoles(User user) throws RBACException {
        Iterator rolesIterator = null;
        try {
            rolesIterator = getRBACManangerFactory().getUserGroupRoleManager().getRoles(
                    new UserGroupRole(user, null, new BaseGroupRole(this, null), null));
        } catch (DataAccessException datae) {
            throw new RBACException(datae);
        }
        //若有隐含会员角色，且用户是会员的话，加入隐含会员角色
        if (isMember(user) && RBACConfig.getRBACConfig().getAuth().isMemberGrantGroupMemberRole()) {
            // Merged by role id. Directly granted roles come first, then this group's usable roles
            // of type "member". A role reached both ways appears once.
            Map roles = new LinkedHashMap();
            while (rolesIterator.hasNext()) {
                Role role = (Role) rolesIterator.next();
                roles.put(role.getId(), role);
            }
            rolesIterator = getRoles("member");
            while (rolesIterator.hasNext()) {
                Role role = (Role) rolesIterator.next();
                roles.put(role.getId(), role);
            }
            return roles.values().iterator();
        } else {
            // Without the member option, the manager's iterator is returned unchanged.
            return rolesIterator;
        }
    }

    /**
     * 获取本组可用的、类型为<code>type</code>的所有角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @param type String 角色类型
     * @return 可用角色集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 用户角色操作异常
     */
    public Iterator getRoles(String type) throws RBACException {
        Iterator roles = getRoles();
        Role role;
        List rolesOfType = new ArrayList();
        while (roles.hasNext()) {
            role = (Role) roles.next();
            if (role.getType().equals(type)) {
                rolesOfType.add(role);
            }
        }
        return rolesOfType.iterator();
    }

    /**
     * 获取本组可用的所有角色。
     * <p>包括来源于本组和父组及其父父组的public，package，protected角色，
     * 以及通过授权得到的角色</p>
     * <br>功能描述：
     * <br>Function：
     *
     * @return 可用角色集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 用户角色操作异常
     */
    public Iterator getRoles() throws RBACException {
        LinkedHashMap usableRoles = new LinkedHashMap(100);
        getRoles(usableRoles);
        return usableRoles.values().iterator();
    }

    /**
     * 获取安全对象通过头衔及授权得到的角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @param usableRoles Map 角色集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 用户角色操作异常
     */
    public void getRoles(Map usableRoles) throws RBACException {
        //授权本组的角色
        getRolesImplicitGranted(usableRoles);
        // Implicit roles are collected first. An explicit grant of the same role id then
        // overwrites the value but keeps its position.
        getRolesExplicitGranted(usableRoles);
    }

    /**
     * 获取安全对象创建的所有角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 可用角色集合。当组中无任何可用角色时，返回size = 0的集合。
     * @throws RBACException 用户角色操作异常
     */
    public Iterator getRolesCreated() throws RBACException {
        return getCreatedRoles(null);
    }

    /**
     * 获取本组被授予的角色，放入map中
     * <br>功能描述：
     * <br>Function：
     *
     * @param roles Map
     * @throws RBACException 用户角色操作异常
     */
    public void getRolesExplicitGranted(final Map roles)
            throws RBACException {
        try {
            Iterator grantedRolesIterator = getRBACManangerFactory().getGroupGroupRoleManager().getRoles(
                    new GroupGroupRole(this, null, new BaseGroupRole(this, null), null));
            Role role = null;
            while (grantedRolesIterator.hasNext()) {
                role = (Role) grantedRolesIterator.next();
                // Keyed by role id, so a role granted to this group by several grantors appears
                // once.
                roles.put(role.getId(), role);
            }
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
    }

    /**
     * 获取本组被<code>grantor</code>授予的角色。
     *
     * @param grantor Group
     * @return <code>grantor</code>授予本组的角色
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getRolesGrantedBy(Group grantor) throws RBACException {
        try {
            return getRBACManangerFactory().getGroupGroupRoleManager().getRoles(
                    new GroupGroupRole(this, grantor, new BaseGroupRole(this, null), null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取安全对象通过头衔得到的角色，放入<code>roles</code>中。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param roles Map 可用角色的Map
     * @throws RBACException 权限认证操作异常
     */
    public void getRolesImplicitGranted(final Map roles) throws RBACException {
        // select TYPE_PUBLIC,TYPE_PROTECTED,TYPE_PACKAGE from root to this group
        BaseGroup tempGroup;

        //step 1:本组创建的所有角色
        selectCreatedRoles(this, roles, null);
        //step 2:本级父组织（父，父父，..）上的角色对应的授权范围
        if (!isRootGroup()) {
            // The direct parent contributes its package, public and protected roles, plus roles in
            // the scope JavaLikeScope.getScope returns for this group's type.
            tempGroup = (BaseGroup) getParent();
//			只收集其本身和父组的的public，protected，package，
//			对于上层组织的角色只收集public，protected,对应本组的角色
            selectCreatedRoles(tempGroup, roles, new JavaLikeScope[]
                    {JavaLikeScope.PACKAGE_SCOPE,
                    JavaLikeScope.PUBLIC_SCOPE, 
            		JavaLikeScope.PROTECTED_SCOPE, 
            		JavaLikeScope.getScope(getType())});
            //select TYPE_PUBLIC,TYPE_PROTECTED until root
            while (!tempGroup.isRootGroup()) {
                // Every ancestor above the parent, up to and including the root, contributes only
                // public, protected and type-scoped roles. Package scope stops at the parent.
                tempGroup = (BaseGroup) tempGroup.getParent();
                selectCreatedRoles(tempGroup, roles, new JavaLikeScope[]
                        {JavaLikeScope.PUBLIC_SCOPE, JavaLikeScope.PROTECTED_SCOPE, 
                		JavaLikeScope.getScope(getType())});
            }
        }
        //对于全局角色public对于所有组都成立！
        getPublicRoles(roles);
    }

    /**
     * 获取组TREE结构的顶层安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 组TREE结构的顶层安全对象
     * @throws RBACException 用户操作异常
     */
    public static Group getRootGroup() throws RBACException {
        //create the root group if it does not exist
        Group rootGroup = null;
        // The root is stored under the empty-string key. Every call goes to the store, and callers
        // such as isRootGroup, getParent and getPath call this often.
        try {
            rootGroup = getRBACManangerFactory().getGroupManager().get("");
            ((BaseGroup) rootGroup).setParentId(rootGroup.getId());
            ((BaseGroup) rootGroup).storedRoot = true;
        } catch (ObjectNotExistException onee) {
            // There is no stored root yet, so one is created with fixed name, brief name and
            // description, and saved at once.
            rootGroup = new BaseGroup();
            rootGroup.setName("root");
            rootGroup.setBriefName("root");
            rootGroup.setDescription("auto generated by rbac");
            ((BaseGroup) rootGroup).storedRoot = true;
            rootGroup.save();
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
        return rootGroup;
    }

    /**
     * 获取指定的根资源。
     * <br>功能描述：
     * <br>Function：
     *
     * @param name String
     * @return 根资源。
     * @throws RBACException 资源操作异常
     */
    public Resource getRootResource(String name) throws RBACException {

        //得到本组创建的所有根资源
        Iterator rootResources = getRootResources();
        // Unlike getChild, a missing name throws instead of returning null.
        Resource resource;
        while (rootResources.hasNext()) {
            resource = (Resource) rootResources.next();
            if (resource.getName().equals(name)) {
                return resource;
            }
        }
        throw new RBACException(new StringBuffer("Root Resource[").append(name).append(
                "] Of group[").append(getId()).append("] not exist!").toString());
    }

    /**
     * 本组创建的、上级为空的资源。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 位于资源树第一级的资源
     * @throws RBACException 资源操作异常
     */
    public Iterator getRootResources() throws RBACException {
        try {
            //创建的资源为使用的资源
            return getRBACManangerFactory().getResourceManager().getResources(getId());
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 获取安全对象的类型。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 安全对象类型
     */
    public String getType() {
        return type;
    }

    /**
     * 跟据用户的角色组授权得到对于权限的作用范围
     * <br>功能描述：
     * <br>Function：
     *
     * @param user User
     * @param permission Permission
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUserPermissionScope(User user, Permission permission) throws RBACException {

        Iterator rolesIterator = getRoles(user);
        Role role;
        // Scopes are collected as map keys, so each scope appears once whichever roles supply it.
        // The order is not defined.
        Map scopes = new HashMap();
        try {
            while (rolesIterator.hasNext()) {
                role = (Role) rolesIterator.next();
                Iterator rolePermissionsIterator = getRBACManangerFactory().getRolePermissionManager().get(
                        new RolePermission(role, permission));
                while (rolePermissionsIterator.hasNext()) {
                    RolePermission rolePermission =
                            (RolePermission) rolePermissionsIterator.next();
                    scopes.put(rolePermission.getScope(), null);
                }
            }
            return scopes.keySet().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组授权角色的所有用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 用户列表。
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsers() throws RBACException {
        try {
            // Without direct user permissions, only users with role grants count. Otherwise, users
            // with role grants and users with direct permission grants are merged by user id.
            if (!RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser())
                return getRBACManangerFactory().getUserGroupRoleManager().getUsers(
                        new UserGroupRole(null, null,
                                new BaseGroupRole(this, null),
                                null));
            LinkedHashMap users = new LinkedHashMap();
            User user;
            Iterator usersIterator = null;
            usersIterator = getRBACManangerFactory().getUserGroupRoleManager().getUsers(
                    new UserGroupRole(null, null, new BaseGroupRole(this, null), null));
            while (usersIterator.hasNext()) {
                user = (User) usersIterator.next();
                users.put(user.getId(), user);
            }
            usersIterator = getRBACManangerFactory().getUserGroupPermissionManager().getUsers(
                    new UserGroupPermission(null, null, new BaseGroupPermission(this, null), null));
            while (usersIterator.hasNext()) {
                user = (User) usersIterator.next();
                users.put(user.getId(), user);
            }
            return users.values().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * Get users which granted<code>role</code> by this group.
     * <br>功能描述：
     * <br>Function：
     *
     * @param role Role
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsers(Role role) throws RBACException {
        try {
            return getRBACManangerFactory().getUserGroupRoleManager().getUsers(
                    new UserGroupRole(null, null, new BaseGroupRole(this, role), null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组创建的所有用户。
     *
     * @return PageResult
     * @param pageCondition PageCondition
     * <br>功能描述：
     * <br>Function：
     * @throws RBACException 权限认证操作异常
     */
    public PageResult getUsersCreated(PageCondition pageCondition) throws RBACException {
        try {
            return getRBACManangerFactory().getUserManager().getUsers(getId(),pageCondition);
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组创建的所有用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @return Iterator
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsersCreated() throws RBACException {
        try {
            return getRBACManangerFactory().getUserManager().getUsers(getId());
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组中直接授权了特定授权关系的用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupPermission GroupPermission
     * @return 用户列表
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsersGranted(GroupPermission groupPermission) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermission, "groupPermission");
        try {
            Iterator usersIterator = getRBACManangerFactory().getUserGroupPermissionManager().getUsers(
                    new UserGroupPermission(null, this, groupPermission, null));
            // Deduplicated by user id, keeping the first occurrence's position.
            LinkedHashMap users = new LinkedHashMap(20);
            while (usersIterator.hasNext()) {
                User user = (User) usersIterator.next();
                users.put(user.getId(), user);
            }
            return users.values().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组中直接授权了特定授权关系的用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupRole GroupRole
     * @return 用户列表
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsersGranted(GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        try {
            Iterator usersIterator = getRBACManangerFactory().getUserGroupRoleManager().getUsers(
                    new UserGroupRole(null, this, groupRole, null));
            LinkedHashMap users = new LinkedHashMap(20);
            while (usersIterator.hasNext()) {
                User user = (User) usersIterator.next();
                users.put(user.getId(), user);
            }
            return users.values().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组授予过角色的所有用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @return 用户列表
     * @throws RBACException 权限认证操作异常
     */
    public Iterator getUsersGranted() throws RBACException {
        try {
            Iterator usersIterator = getRBACManangerFactory().getUserGroupRoleManager().getUsers(
                    new UserGroupRole(null, this, null, null));
            LinkedHashMap users = new LinkedHashMap(20);
            while (usersIterator.hasNext()) {
                User user = (User) usersIterator.next();
                users.put(user.getId(), user);
            }
            return users.values().iterator();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 本组以组<code>groupRole</code>指定的角色授权给组<code>group</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param group     Group
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    public void grantGroupGroupRole(Group group, GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        doGrantGroupGroupRole(group, groupRole);
    }

    /**
     *本组以<code>groupRoles</code>指定的角色授权给组<code>group</code>。
     * @param group Group
     * @param groupRoles Iterator
     * @throws RBACException 权限认证操作异常
     */
    public void grantGroupGroupRoles(Group group, Iterator groupRoles) throws RBACException {
        // Each element must be a GroupRole. Grants that already exist are ignored by
        // doGrantGroupGroupRole.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRoles, "groupRoles");
        GroupRole groupRole;
        while (groupRoles.hasNext()) {
            groupRole = (GroupRole) groupRoles.next();
            doGrantGroupGroupRole(group, groupRole);
        }
    }

    /**
     * 本组缺省以角色<code>groupRole</code>授权给用户<code>user</code>，授权类型为default。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user      User
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    public void grantUserDefaultGroupRole(User user, GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        // The insert comes first, so the relation exists when its type is set. An existing grant
        // that was already there is also switched to type "default".
        doGrantUserGroupRole(user, groupRole);
        try {
            // set type to 'default'
            getRBACManangerFactory().getUserGroupRoleManager().updateType(
                    new UserGroupRole(user, this, groupRole, "default"));
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
        // Listeners are notified only after the store has been updated.
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 本组直接授予<code>user</code>特定授权关系。
     * @param user User
     * @param groupPermission GroupPermission
     * @throws RBACException 权限认证操作异常
     */
    public void grantUserGroupPermission(User user, GroupPermission groupPermission) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermission, "groupPermission");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        // The type is set to "grant" even when the relation already existed.
        doGrantUserGroupPermission(user, groupPermission);
        try {
            // set type to 'grant'
            getRBACManangerFactory().getUserGroupPermissionManager().
                    updateType(new UserGroupPermission(user, this, groupPermission, "grant"));
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 本组直接授予<code>user</code>的授权关系集合。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user            User 用户
     * @param groupPermissions Iterator 授权关系集合
     * @throws RBACException 权限认证操作异常
     */
    public void grantUserGroupPermissions(User user, Iterator groupPermissions) throws RBACException {
        // One change event for the whole batch, fired only when the iterator yielded at least one
        // element.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermissions);
        GroupPermission groupPermission;
        boolean grant = false;
        while (groupPermissions.hasNext()) {
            grant = true;
            groupPermission = (GroupPermission) groupPermissions.next();
            doGrantUserGroupPermission(user, groupPermission);
        }
        if (grant)
            PermissionChangeNotifier.firePermissionsChanged(
                    new PermissionsChangeEvent(this, user));
    }

    /**
     * <br>功能描述：本组直接授予<code>user</code>角色授权关系。
     * <br>Function：
     *
     * @param user      User
     * @param groupRole GroupRole
     * @throws RBACException 权限认证操作异常
     */
    public void grantUserGroupRole(User user, GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        // The type is reset to null, so granting again over a "default" grant removes that marker.
        doGrantUserGroupRole(user, groupRole);
        try {
            //set type to null
            getRBACManangerFactory().getUserGroupRoleManager().updateType(
                    new UserGroupRole(user, this, groupRole, null));
        } catch (DataAccessException dae) {
            throw new RBACException(dae);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 本组以集合<code>groupRoles</code>指定的角色授权给用户<code>user</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user       User 用户
     * @param groupRoles Iterator 授权关系集合
     * @throws RBACException 权限认证操作异常
     */
    public void grantUserGroupRoles(User user, Iterator groupRoles) throws RBACException {
        // One change event for the whole batch, fired only when at least one role was processed.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRoles);
        GroupRole groupRole;
        boolean grant = false;
        while (groupRoles.hasNext()) {
            grant = true;
            groupRole = (GroupRole) groupRoles.next();
            doGrantUserGroupRole(user, groupRole);
        }
        if (grant)
            PermissionChangeNotifier.firePermissionsChanged(
                    new PermissionsChangeEvent(this, user));
    }

    /**
     * <br>功能描述：判断本组是否可用角色<code>role</code>，按角色ID比较。
     * <br>Function：
     *
     * @param role Role
     * @return boolean
     * @throws RBACException 权限认证操作异常
     */
    public boolean holdRole(Role role) throws RBACException {
        // The same role set as getRoles(): this group's scoped roles, its ancestors' roles, public
        // roles and explicitly granted roles, compared by role id.
        LinkedHashMap usableRoles = new LinkedHashMap(100);
        //用户拥有的角色包括以下：①本组：public,protected，package，
        //②本级父组织父父...组：public,protected
        getRoles(usableRoles);

        if (usableRoles.get(role.getId()) == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据id进行比较即可，判断<code>group</code>是否为<code>this</code>的下属。
     * <br>功能描述：
     * <br>Function：
     *
     * @param group Group
     * @return 如果<code>group</code>是<code>this</code>的下属，返回<code>true</code>；否则，返回<code>false</code>。
     * @throws RBACException 组操作异常
     */
    public boolean isAncestorOf(Group group) throws RBACException {
        // Walks up from group, one lookup per level. group itself and the root are never counted
        // as descendants. When this is the root, any other group reaches it and the result is
        // true.
        do {
            if (group.equals(getRootGroup())) return false;
            group = group.getParent();
        } while (!group.equals(this));
        return true;
    }

    /**
     * 判断用户<code>user</code>是否拥有本组的会员角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @return boolean 是否是会员
     * @param user User
     * @throws RBACException 组操作异常
     */
    public boolean isMember(User user) throws RBACException {
        try {
            Iterator groupRoles = getRBACManangerFactory().getUserGroupRoleManager().getGroupRoles(
                    new UserGroupRole(user, null, new BaseGroupRole(this, BaseRole
                            .getMembership()), null));
            // Holding the membership role from any grantor is enough. Leaving the grantor slot
            // null makes the query ignore who granted it.
            return groupRoles.hasNext();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 判断安全对象是否是根对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @throws RBACException 组操作异常
     */
    public boolean isRootGroup() throws RBACException {
        // Compared by id with the stored root. May create and save the root if none exists yet.
        if (storedRoot || equals(getRootGroup())) return true;
        return false;
    }

    /**
     * 安全对象是否有效。
     * <br>功能描述：
     * <br>Function：
     *
     * @return boolean 是否有效
     */
    public boolean isValid() {
        return valid;
    }

    // if invalidates this group, invalidates its children groups, root resources, created users and roles
    // if validates this group, validates its parent.

    /**
     * 当group失效时，需要将其直属子group、创建的根资源、创建的用户及角色失效；
     *
     * 当group生效时，需要将其上级group生效
     * <br>功能描述：
     * <br>Function：
     *
     * @throws RBACException 组操作异常
     */
    private void proccessValidChange() throws RBACException {
        // Runs from save() before the update, so the stored copy read here still holds the old
        // valid flag. Nothing happens when the flag is unchanged or when this is the root.
        Group oldGroup = getGroup(getId());
        if (oldGroup.isValid() == isValid() || isRootGroup()) return;
        if (isValid()) {
            //update parent group
            Group currentParent = this.getParent();
            // Only the direct parent is saved. Its own save() runs this method again, so validity
            // propagates up the chain until an already-valid ancestor is reached.
            if (isValid() && !currentParent.isValid()) {
                currentParent.setValid(true);
                currentParent.save();
            }
        } else if (!isValid()) {
            // update all children group recursively
            Iterator childrenGroup = getChildren();
            Group child;
            while (childrenGroup.hasNext()) {
                child = (Group) childrenGroup.next();
                if (!child.isValid()) continue;
                child.setValid(false);
                child.save();
            }
            //update resource
            Iterator createdResources = getRootResources();
            Resource resource;
            while (createdResources.hasNext()) {
                resource = (Resource) createdResources.next();
                if (!resource.isValid()) continue;
                resource.setValid(false);
                resource.save();
            }
            Iterator createdUsers = getUsersCreated();
            User user;
            while (createdUsers.hasNext()) {
                user = (User) createdUsers.next();
                if (!user.isValid()) continue;
                user.setValid(false);
                user.save();
            }
            Iterator createdRoles = getRolesCreated();
            Role role;
            while (createdRoles.hasNext()) {
                role = (Role) createdRoles.next();
                if (role.isValid()) {
                    role.setValid(false);
                    role.save();
                }
            }
        }
    }

    /**
     * 根据id或name，从持久载体中重新恢复安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @throws RBACException 权限认证操作异常
     */
    public void refresh() throws RBACException {
    }

    /**
     * 以<code>groupRolesIterator</code>重新授权给组<code>group</code>：收回不在集合中的已有授权，授予新增的授权。
     * <br>功能描述：
     * <br>Function：
     *
     * @param group          Group 要重新授权的组
     *
     * @param groupRolesIterator Iterator 角色授权关系
     * @throws RBACException 角色组操作异常
     */
    public void regrantGroupGroupRoles(Group group, Iterator groupRolesIterator) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRolesIterator, "groupRolesIterator");
        // Computes the difference between the current and the requested grants by the key
        // "groupId.roleId". Example: old {g.r1, g.r2} and requested {g.r2, g.r3} revoke g.r1,
        // grant g.r3 and leave g.r2 untouched.
        Iterator oldGrantedGroupRolesIterator = getGroupRolesGrantTo(group);
        HashMap oldGrantedGroupRolesHashMap = new HashMap();
        while (oldGrantedGroupRolesIterator.hasNext()) {
            GroupRole groupRole = (GroupRole) oldGrantedGroupRolesIterator.next();
            oldGrantedGroupRolesHashMap.put(groupRole.getGroupId() + "." + groupRole.getRoleId(), groupRole);
        }
        ArrayList grantableGroupRoles = new ArrayList();
        while (groupRolesIterator.hasNext()) {
            GroupRole groupRole = (GroupRole) groupRolesIterator.next();
            String key = groupRole.getGroupId() + "." + groupRole.getRoleId();
            if (oldGrantedGroupRolesHashMap.get(key) == null) {
                grantableGroupRoles.add(groupRole);
            } else {
                // A grant that is both current and requested is removed from the old map. Whatever
                // is left in the map afterwards is exactly what must be revoked.
                oldGrantedGroupRolesHashMap.remove(key);
            }
        }
        //revoke the old role first
        revokeGroupGroupRoles(group, oldGrantedGroupRolesHashMap.values().iterator());
        grantGroupGroupRoles(group, grantableGroupRoles.iterator());
    }

    /**
     * 以<code>groupRolesIterator</code>重新授权给用户<code>user</code>：收回不在集合中的已有授权，授予新增的授权。
     * @param user User 用户
     * @param groupRolesIterator Iterator 授权关系集合
     * @throws RBACException 授权关系操作异常
     */
    public void regrantUserGroupRoles(User user, Iterator groupRolesIterator)
            throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRolesIterator, "groupRolesIterator");
        // Only grants made by this group to user are considered. Roles the user holds through
        // other groups are not touched.
        Iterator oldGrantedGroupRolesIterator = getGroupRolesGrantTo(user);
        HashMap oldGrantedGroupRolesHashMap = new HashMap();
        while (oldGrantedGroupRolesIterator.hasNext()) {
            GroupRole groupRole = (GroupRole) oldGrantedGroupRolesIterator.next();
            oldGrantedGroupRolesHashMap.put(groupRole.getGroupId() + "." + groupRole.getRoleId(), groupRole);
        }
        ArrayList grantableGroupRoles = new ArrayList();
        while (groupRolesIterator.hasNext()) {
            GroupRole groupRole = (GroupRole) groupRolesIterator.next();
            String key = groupRole.getGroupId() + "." + groupRole.getRoleId();
            if (oldGrantedGroupRolesHashMap.get(key) == null) {
                grantableGroupRoles.add(groupRole);
            } else {
                oldGrantedGroupRolesHashMap.remove(key);
            }
        }
        //revoke the old role first
        revokeUserGroupRoles(user, oldGrantedGroupRolesHashMap.values().iterator());
        // Revocation has already happened at this point. Each of the two calls fires at most one
        // change event, and only when its set is non-empty.
        grantUserGroupRoles(user, grantableGroupRoles.iterator());
    }

    /**
     * 从持久载体中删除安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @throws RBACException 授权关系操作异常
     */
    public void remove() throws RBACException {
        // Removal events fire only when the group was actually stored.
        try {
            if (exist()) {
                fireObjectBeforeRemove();
                getRBACManangerFactory().getGroupManager().remove(getId());
                fireObjectAfterRemove();
            }
            // The id is cleared in every case, so exist() on this object then reports false and a
            // later save() inserts it as a new group.
            id = "";
        } catch (Exception e) {
            throw new RBACException(e);
        }
    }

    /**
     * 删除本组成员<code>user</code>。
     * @param user User 群体用户
     * @param withGrantedRole boolean true:收回本组授予的所有角色、false：只收回会员角色
     * @throws RBACException 授权关系操作异常
     */
    public void removeMember(User user, boolean withGrantedRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        // true withdraws every role this group granted to user. false withdraws only the
        // membership role, so other granted roles remain.
        if (withGrantedRole) {
            revokeUserGroupRoles(user);
        } else {
            revokeUserGroupRole(user, new BaseGroupRole(this, BaseRole.getMembership()));
        }
    }

    /**
     * 删除本组创建的角色。
     * <br>功能描述：
     * <br>Function：
     *
     * @param role Role
     * @throws RBACException 授权关系操作异常
     */
    public void removeRole(Role role) throws RBACException {
        // Only roles created by this group can be removed through it. Any other role is refused
        // before remove() is called.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(role);
        SecurityObject.throwRBACExceptiionWhenNotTheGroupCreated(this, role);
        role.remove();
    }

    /**
     * 删除资源及下属整个子资源树。
     * <br>功能描述：
     * <br>Function：
     *
     * @param rootResource Resource 组拥有的根资源
     * @throws RBACException 授权关系操作异常
     */
    public void removeRootResource(Resource rootResource) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(rootResource);
        // Removal is refused unless this group created rootResource.
        SecurityObject.throwRBACExceptiionWhenNotTheGroupCreated(this, rootResource);
        try {
            rootResource.remove();
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 删除本组创建的用户。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user User
     * @throws RBACException 授权关系操作异常
     */
    public void removeUser(User user) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        // Only users created by this group can be removed through it.
        SecurityObject.throwRBACExceptiionWhenNotTheGroupCreated(this, user);
        user.remove();
    }

    /**
     * 收回本组对所有组已经授权的<code>groupRole</code>。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupRole GroupRole 组角色
     * @throws RBACException 权限认证操作异常
     */
    public void revokeGroupGroupRole(GroupRole groupRole)
            throws RBACException {
        // Withdraws groupRole from every group this group granted it to, each with the full
        // downstream cascade. A null user in the event marks a group-wide change.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        Iterator groupsGrantedIterator = getGroupsGranted(groupRole);
        while (groupsGrantedIterator.hasNext()) {
            doRevokeGroupGroupRole((Group) groupsGrantedIterator.next(), groupRole, null);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, null));
    }

    /**
     * 收回本组授予组<code>group</code>的角色<code>groupRole</code>，并逐级收回其向下授予的授权。
     * <br>Function：
     *
     * @param group     Group 角色已经授权给的组
     * @param groupRole GroupRole 组角色
     * @throws RBACException 权限认证操作异常
     */

    public void revokeGroupGroupRole(Group group, GroupRole groupRole)
            throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        //group must exist
        SecurityObject.throwRBACExceptionWhenObjectNotExist(group);
        // Both groups were checked for existence above, so the cascade starts from stored objects
        // only.
        doRevokeGroupGroupRole(group, groupRole, null);
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, null));
    }

    /**
     * 收回本组已经全部授权给<code>grantee</code>的组间授权关系。
     * @param grantee Group
     * @throws RBACException 权限认证操作异常
     */
    public void revokeGroupGroupRoles(Group grantee) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(grantee);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(grantee);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        //get all roles this group granted to grantee
        Iterator groupRoles = grantee.getGroupRolesGrantedBy(this);
        revokeGroupGroupRoles(grantee, groupRoles);
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, null));
    }

    /**
     * 收回本组授予组<code>group</code>的指定角色授权。
     *
     * @param group      Group 被授权的组
     *
     * @param groupRoles Iterator 授权关系集合
     * @throws RBACException 权限认证操作异常
     */
    public void revokeGroupGroupRoles(Group group, Iterator groupRoles) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRoles, "groupRoles");
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(group);
        GroupRole oldGroupRole;
        // The change event fires only when at least one GroupRole was revoked.
        boolean revoke = false;
        while (groupRoles.hasNext()) {
            revoke = true;
            oldGroupRole = (GroupRole) groupRoles.next();
            doRevokeGroupGroupRole(group, oldGroupRole, null);
        }
        if (revoke)
            PermissionChangeNotifier.firePermissionsChanged(
                    new PermissionsChangeEvent(this, null));
    }

    /**
     * 收回本组授予所有用户群体的特定授权关系。
     * @param groupPermission GroupPermission
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupPermission(GroupPermission groupPermission) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermission, "groupPermission");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        //get all granted users
        Iterator usersGrantedIterator = getUsersGranted(groupPermission);
        while (usersGrantedIterator.hasNext()) {
            doRevokeUserGroupPermission((User) usersGrantedIterator.next(), groupPermission);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, null));
    }

    /**
     * <br>功能描述：收回本组授予特定用户群体的指定授权关系。
     * <br>Function：
     *
     * @param user            User
     * @param groupPermission GroupPermission
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupPermission(User user, GroupPermission groupPermission) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermission, "groupPermission");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        doRevokeUserGroupPermission(user, groupPermission);
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 删除对用户群体的所有授权关系。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user User
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupPermissions(User user) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        try {
            // A single bulk remove. Leaving the permission slot null covers every permission this
            // group granted to user.
            getRBACManangerFactory().getUserGroupPermissionManager().remove(
                    new UserGroupPermission(user, this, null, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 删除对用户群体的指定授权关系。
     * <br>功能描述：
     *  @param user User
     * @param groupPermissions Iterator
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupPermissions(User user, Iterator groupPermissions) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupPermissions, "groupPermissions");
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        GroupPermission oldGroupPermission;
        boolean revoke = false;
        while (groupPermissions.hasNext()) {
            revoke = true;
            oldGroupPermission = (GroupPermission) groupPermissions.next();
            doRevokeUserGroupPermission(user, oldGroupPermission);
        }
        if (revoke)
            PermissionChangeNotifier.firePermissionsChanged(
                    new PermissionsChangeEvent(this, user));
    }

    /**
     * 收回本组授予所有用户群体的特定授权角色。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupRole GroupRole 组角色
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupRole(GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        //get all granted users
        Iterator usersGrantedIterator = getUsersGranted(groupRole);
        while (usersGrantedIterator.hasNext()) {
            doRevokeUserGroupRole((User) usersGrantedIterator.next(), groupRole);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, null));
    }

    /**
     * 删除本组授予特定用户的指定授权角色。
     *
     * <br>功能描述：
     * <br>Function：
     *
     * @param user      User 用户
     * @param groupRole GroupRole 组角色
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupRole(User user, GroupRole groupRole) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRole, "groupRole");
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        doRevokeUserGroupRole(user, groupRole);
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 收回本组授予用户的所有角色授权。
     *
     *  <br>功能描述：
     * <br>Function：
     *
     * @param user User 用户
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupRoles(User user) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        //throw RBACException if this group not exist.
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        try {
            // A single bulk remove. Leaving the role slot null covers every role this group
            // granted to user, membership included.
            getRBACManangerFactory().getUserGroupRoleManager().remove(
                    new UserGroupRole(user, this, null, null));
        } catch (Throwable t) {
            throw new RBACException(t);
        }
        PermissionChangeNotifier.firePermissionsChanged(
                new PermissionsChangeEvent(this, user));
    }

    /**
     * 收回本组授予用户的指定角色授权。
     * <br>功能描述：
     * <br>Function：
     *
     * @param user       User 用户
     * @param groupRoles Iterator 组角色集合
     * @throws RBACException 权限认证操作异常
     */
    public void revokeUserGroupRoles(User user, Iterator groupRoles)
            throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupRoles, "groupRoles");
        SecurityObject.throwRBACExceptionWhenObjectNotExist(this);
        SecurityObject.throwRBACExceptionWhenObjectNotExist(user);
        GroupRole oldGroupRole;
        boolean revoke = false;
        while (groupRoles.hasNext()) {
            revoke = true;
            oldGroupRole = (GroupRole) groupRoles.next();
            doRevokeUserGroupRole(user, oldGroupRole);
        }
        if (revoke)
            PermissionChangeNotifier.firePermissionsChanged(
                    new PermissionsChangeEvent(this, user));
    }

    /**
     * 将安全对象保存到持久载体：已存在则更新，否则新增。
     * @throws RBACException 角色组操作异常
     */
    public void save() throws RBACException {
        try {
            // exist() decides between update and insert. The valid-flag cascade runs before
            // update(), while the stored copy still holds the old flag.
            if (exist()) {
                fireObjectBeforeUpdate();
                //step1：若改变了valid状态，需要处理
                proccessValidChange();
                getRBACManangerFactory().getGroupManager().update(this);
                fireObjectAfterUpdate();
            } else {
                fireObjectBeforeAdd();
                getRBACManangerFactory().getGroupManager().add(this);
                fireObjectAfterAdd();
            }
            // The cached attribute map is dropped after a successful store, so the next
            // getAttributes call reads it again.
            attributes = null;
        } catch (Exception e) {
            throw new RBACException(e);
        }
    }

    /**
     * 根据名称搜索所有的安全对象。
     * <br>功能描述：
     * <br>Function：
     *
     * @param groupName String name of group.
     * @return 所有名称符合<code>groupName</code>的安全对象。
     * @throws RBACException 组操作异常
     */
    public static Iterator searchByName(String groupName) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(groupName, "groupName");
        groupName = StringUtil.trim(groupName);
        try {
            return getRBACManangerFactory().getGroupManager().searchGroupsByName(groupName);
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }

    /**
     * 将<code>group</code>创建的、作用域属于<code>scopes</code>的角色按角色id放入<code>roles</code>。
     *
     * @param group  BaseGroup 创建角色的组
     * @param roles  Map 角色集合
     * @param scopes JavaLikeScope[] 作用域，为<code>null</code>时不限作用域
     * @throws RBACException 用户角色操作异常
     */
    private static void selectCreatedRoles(BaseGroup group, Map roles, JavaLikeScope[] scopes) throws RBACException {
        // A null scopes array means no scope filter. Roles with the same id overwrite earlier
        // entries.
        Iterator createdRoles = group.getCreatedRoles(scopes);
        Role role = null;
        while (createdRoles.hasNext()) {
            role = (Role) createdRoles.next();
            roles.put(role.getId(), role);
        }
    }

    /**
     * 设置安全对象的属性。
     * <br>功能描述：
     * <br>Function：
     *
     * @param key   属性名称。
     * @param value 属性值。
     */
    public void setAttribute(String key, Object value) {
        getAttributes().put(key, value);
        fireObjectChanged();
    }

    /**
     * 设置安全对象简称。
     * <br>功能描述：
     * <br>Function：
     *
     * @param briefName 安全对象简称
     */
    public void setBriefName(String briefName) {
        this.briefName = StringUtil.trim(briefName);
        fireObjectChanged();
    }

    /**
     * 设置安全对象编码。
     * <br>功能描述：
     * <br>Function：
     *
     * @param code 安全对象编码
     */
    public void setCode(String code) {
        this.code = StringUtil.trim(code);
        fireObjectChanged();
    }

    /**
     * 设置描述信息。
     * <br>功能描述：
     * <br>Function：
     *
     * @param description 安全对象描述信息
     */
    public void setDescription(String description) {
        this.description = StringUtil.trim(description);
        fireObjectChanged();
    }

    /**
     * 设置安全对象id。
     * <br>功能描述：
     * <br>Function：
     *
     * @param id String 安全对象id
     */
    public void setId(String id) {
        this.id = StringUtil.trim(id);
        fireObjectChanged();
    }

    /**
     * 设置安全对象名称。
     * <br>功能描述：
     * <br>Function：
     *
     * @param name 安全对象名称
     */
    public void setName(String name) {
        this.name = StringUtil.trim(name);
        fireObjectChanged();
    }

    /**
     * 设置安全对象所在节点名称。
     * <br>功能描述：
     * <br>Function：
     *
     * @param nodeName 安全对象所在节点名称
     */
    public void setNodeName(String nodeName) {
        this.nodeName = StringUtil.trim(nodeName);
        fireObjectChanged();
    }

    /**
     * 设置安全对象的父级安全对象id。
     * <br>功能描述：
     * <br>Function：
     *
     * @param parentId String 父级安全对象id。
     */
    public void setParentId(String parentId) {
        // Unlike the other setters, this one fires no change notification. getRootGroup calls it
        // on a freshly loaded root.
        this.parentId = StringUtil.trim(parentId);
    }

    /**
     * 设置安全对象类型。
     * <br>功能描述：
     * <br>Function：
     *
     * @param type 安全对象类型
     */
    public void setType(String type) {
        this.type = StringUtil.trim(type);
        fireObjectChanged();
    }

    /**
     * 设置安全对象有效无效。
     * <br>功能描述：
     * <br>Function：
     *
     * @param valid boolean 是否有效
     */
    public void setValid(boolean valid) {
        this.valid = valid;
        fireObjectChanged();
    }

    /**
     *  判断用户在本组中是否拥有指定权限
     * <br>功能描述：
     * <br>Function：
     *
     * @param user             User 用户
     * @param permission Permission 授权
     * @return 拥有该权限返回<code>true</code>；否则返回<code>false</code>。
     * @throws RBACException 权限认证操作异常
     */
    public boolean userHasPermission(User user, Permission permission) throws RBACException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user);
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permission);
        try {
            // Builds the user's full permission map on every call, then looks up a single key.
            // Example: a ScopePermission "p1" with scope "s2" matches only key "p1.s2". An
            // unscoped grant stored under "p1" does not match it.
            LinkedHashMap permissions = new LinkedHashMap(100);
            getPermissions(user, permissions);
            if (permission instanceof ScopePermission) {
                ScopePermission scopePermission = (ScopePermission) permission;
                return (permissions.get(permission.getId() + "." +
                        scopePermission.getScope().getId()) == null ? false : true);
            } else {
                return (permissions.get(permission.getId()) == null ? false : true);
            }
        } catch (Throwable t) {
            throw new RBACException(t);
        }
    }
}
