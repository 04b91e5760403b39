/*
 * Collects message receivers in four in-memory maps (individual users, roles, group scopes and
 * group-role pairs) and resolves them into one set of target users on demand. Users and roles are
 * keyed by their id. Group scopes and group roles use a composite "groupId.x" key, so adding an
 * entry with the same key replaces the earlier one, and removal needs the exact same two parts.
 * The bulk add methods and merge all funnel into the single add methods, so every entry is keyed
 * the same way. getTargetUsers is the only method that reaches into the RBAC objects.
 */
package com.pelletia.message.base;

import com.pelletia.message.GroupScope;
import com.pelletia.message.MessageException;
import com.pelletia.message.ReceiverGroup;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 消息接收者对象的基本实现。
 * 消息接收者的载体的实现对象。
 *
 */
public class BaseReceiverGroup implements ReceiverGroup {
    // Begin fields -----------------------------------------------------------
    // ------------------------------------------------------------------------

    private Map groupRoles; // 组角色，即GroupRole实例集合。Key: GroupRole.getGroupId() +
    // '.' + GroupRole.getRoleId(); Value: GroupRole instance.
    private Map groupScopes; // 组范围，即GroupScope实例集合。Key: GroupScope.getGroupId()
    // + '.' + GroupScope.getScope();Value: GroupScope instance.
    private Map roles; // 角色集合。Key: Role.getId(); Value: Role instance.
    private Map users; // 用户集合。Key: User.getId(); Value: User instance.

    // Begin constructors -----------------------------------------------------
    // ------------------------------------------------------------------------

    public BaseReceiverGroup() {
        super();

        // All four maps start empty, so every getter returns an empty iterator and getTargetUsers
        // returns no one until something is added.
        users = new HashMap();
        roles = new HashMap();
        groupScopes = new HashMap();
        groupRoles = new HashMap();
    }

    // Begin public interface methods -----------------------------------------
    // ------------------------------------------------------------------------

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroup(com.pelletia.message.GroupScope)
     */
    public void addGroup(GroupScope group) {
        // Key is built from the scope object's own getters: group id "g1" with scope "news" gives
        // "g1.news", and a second "g1"/"news" entry replaces the first.
        groupScopes.put(group.getGroupId() + "." + group.getScope(), group);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroup(com.pelletia.rbac.Group)
     */
    public void addGroup(Group group) {
        // Wraps the group with a null scope and delegates, so the key comes from what
        // GroupScope.getGroupId() and getScope() report for that wrapper.
        GroupScope groupScope = new GroupScope(group, null);

        addGroup(groupScope);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroup(com.pelletia.rbac.Group, java.lang.String)
     */
    public void addGroup(Group group, String scope) {
        GroupScope groupScope;

        groupScope = new GroupScope(group, scope);
        // Unlike addGroup(GroupScope), this key uses group.getId() and the scope argument
        // directly; a null scope concatenates as the text "null", giving "g1.null".
        groupScopes.put(group.getId() + "." + scope, groupScope);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroupRole(com.pelletia.rbac.GroupRole)
     */
    public void addGroupRole(GroupRole groupRole) {
        // Group "g1" with role "admin" is stored as "g1.admin"; removeGroupRole("g1", "admin")
        // builds the same key to delete it.
        groupRoles.put(groupRole.getGroupId() + "." + groupRole.getRoleId(), groupRole);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroupRoles(java.util.Iterator)
     */
    public void addGroupRoles(Iterator groupRoles) {
        GroupRole groupRole;

        // Each element is cast as it is read, so a non-GroupRole element throws ClassCastException
        // after the earlier elements have already been added.
        while (groupRoles.hasNext()) {
            groupRole = (GroupRole) groupRoles.next();
            addGroupRole(groupRole);
        }
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addGroups(java.util.Iterator)
     */
    public void addGroups(Iterator groups) {
        GroupScope group;

        while (groups.hasNext()) {
            // Elements must be GroupScope instances, not plain Group objects, or the cast fails.
            group = (GroupScope) groups.next();
            addGroup(group);
        }
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addRole(com.pelletia.rbac.Role)
     */
    public void addRole(Role role) {
        // A role whose id is already present replaces the stored instance.
        roles.put(role.getId(), role);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addRoles(java.util.Iterator)
     */
    public void addRoles(Iterator roles) {
        Role role;

        while (roles.hasNext()) {
            role = (Role) roles.next();
            addRole(role);
        }
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addUser(com.pelletia.rbac.User)
     */
    public void addUser(User user) {
        // Keyed by user id, so adding a second User with the same id keeps only the later object.
        users.put(user.getId(), user);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#addUsers(java.util.Iterator)
     */
    public void addUsers(Iterator users) {
        User user;

        while (users.hasNext()) {
            user = (User) users.next();
            addUser(user);
        }
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#getGroupRoles()
     */
    public Iterator getGroupRoles() {
        // Iterates the live map values in HashMap order, which is unspecified.
        return groupRoles.values().iterator();
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#getGroupScopes()
     */
    public Iterator getGroupScopes() {
        return groupScopes.values().iterator();
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#getRoles()
     */
    public Iterator getRoles() {
        return roles.values().iterator();
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#getTargetUsers()
     */
    public Iterator getTargetUsers() throws MessageException {
        // Builds a fresh id-keyed map from the explicit users, then adds users from every group
        // scope, every role and every group role in that order. Any RBACException ends the whole
        // call as a MessageException, so no partial result is returned.
        Map targetUsers;
        Role role;
        GroupRole groupRole;
        GroupScope groupScope;
        Iterator currentUsers;
        User user;

        targetUsers = new HashMap();
        // Explicit users go in first; a later source with the same user id overwrites the value
        // under that id.
        targetUsers.putAll(this.users);

        // 获取groupScopes 中 user
        for (Iterator itr = groupScopes.values().iterator(); itr.hasNext();) {
            groupScope = (GroupScope) itr.next();

            try {
                // Only the group's getUsersCreated() result is used here; the scope value plays no
                // part in which users are picked.
                currentUsers = groupScope.getGroup().getUsersCreated();
            } catch (RBACException e) {
                throw new MessageException(e);
            }

            while (currentUsers.hasNext()) {
                user = (User) currentUsers.next();

                // Keying by id removes duplicates: a user listed directly and also in a group ends
                // up once in the result.
                targetUsers.put(user.getId(), user);
            }
        }

        // 获取roles 中 user
        for (Iterator itr = roles.values().iterator(); itr.hasNext();) {
            role = (Role) itr.next();

            try {
                currentUsers = role.getUsers();
            } catch (RBACException e) {
                throw new MessageException(e);
            }

            while (currentUsers.hasNext()) {
                user = (User) currentUsers.next();

                targetUsers.put(user.getId(), user);
            }
        }

        // 获取groupRoles 中user
        for (Iterator itr = groupRoles.values().iterator(); itr.hasNext();) {
            groupRole = (GroupRole) itr.next();

            try {
                // Users are drawn from the group restricted to the role in the pair, not from all
                // holders of that role.
                currentUsers = groupRole.getGroup().getUsers(groupRole.getRole());
            } catch (RBACException e) {
                throw new MessageException(e);
            }

            while (currentUsers.hasNext()) {
                user = (User) currentUsers.next();

                targetUsers.put(user.getId(), user);
            }
        }

        return targetUsers.values().iterator();
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#getUsers()
     */
    public Iterator getUsers() {
        return users.values().iterator();
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#merge(com.pelletia.message.ReceiverGroup)
     */
    public void merge(ReceiverGroup group) throws MessageException {
        // A null group is ignored and nothing changes.
        if (group == null) {
            return;
        }
        // Entries go through this object's add methods, so any key already present here is
        // replaced by the incoming entry.
        addUsers(group.getUsers());
        addGroups(group.getGroupScopes());
        addGroupRoles(group.getGroupRoles());
        addRoles(group.getRoles());
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#remove(java.lang.String, java.lang.String)
     */
    public void remove(String groupId, String scope) {
        // Needs the same "groupId.scope" text the entry was stored under; an entry added with a
        // null scope through addGroup(Group, String) is removed with scope null.
        groupScopes.remove(groupId + "." + scope);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#removeGroupRole(java.lang.String, java.lang.String)
     */
    public void removeGroupRole(String groupId, String roleId) {
        groupRoles.remove(groupId + "." + roleId);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#removeRole(java.lang.String)
     */
    public void removeRole(String roleId) {
        roles.remove(roleId);
    }

    /*
     * @see com.pelletia.message.ReceiverGroup#removeUser(java.lang.String)
     */
    public void removeUser(String userId) {
        users.remove(userId);
    }
}
