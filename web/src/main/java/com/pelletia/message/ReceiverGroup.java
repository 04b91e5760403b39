/*
 * Declares a set of message recipients built from users, groups (plain or scoped through
 * GroupScope), roles and group-roles. Each kind can be added singly or from an Iterator and
 * removed by id, with group-role and generic removal also taking a scope. getTargetUsers returns
 * the resulting users, and merge folds in another group. These two are the only methods that
 * declare MessageException.
 */
package com.pelletia.message;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;

import java.util.Iterator;

public interface ReceiverGroup {
    public void addUser(User user);

    public void addUsers(Iterator users);

    public void addGroup(Group group);

    public void addGroup(GroupScope groupScope);

    public void addGroups(Iterator groups);

    public void addRole(Role role);

    public void addRoles(Iterator roles);

    public void addGroupRole(GroupRole groupRole);

    public void addGroupRoles(Iterator groupRoles);

    public Iterator getUsers();

    public Iterator getRoles();

    public Iterator getGroupRoles();

    public Iterator getGroupScopes();

    public void removeUser(String userId);

    public void removeRole(String roleId);

    public void removeGroupRole(String scope, String roleId);

    public void remove(String scope, String id);

    public Iterator getTargetUsers() throws MessageException;

    public void merge(ReceiverGroup acceptor) throws MessageException;

}
