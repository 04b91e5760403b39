/*
 * Pairs an RBAC group with a scope string for ReceiverGroup.addGroup. getGroupId reads through the
 * group and throws NullPointerException if the pair was built with a null group.
 */
package com.pelletia.message;

import com.pelletia.rbac.Group;

public class GroupScope {
    private Group group;

    private String scope;

    public GroupScope(Group group, String scope) {
        this.group = group;
        this.scope = scope;
    }

    public Group getGroup() {
        return group;
    }

    public String getGroupId() {
        return group.getId();
    }

    public String getScope() {
        return scope;
    }
}
