package com.pelletia.rbac.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * @explain
 *      组层次树导航器。子组递归包装为导航器。
 */

public class GroupTreeNavigator implements TreeNavigator{
    private Group Group;
    Iterator children = null;

    public GroupTreeNavigator(Group Group) {
        // Rejects a null group at construction, so later methods use it without checks.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(Group, "Group");
        this.Group = Group;
    }
    
    public Iterator getChildren() {
        try {
            // Fetched again on every call. An RBAC failure is rethrown unchecked, and a null result
            // becomes an empty iterator.
            children = Group.getChildren();
        } catch (RBACException ex) {
            throw new IllegalStateException("Failed to get child groups of " + Group.getId(), ex);
        }
        
        if (children == null) {
            children = new ArrayList().iterator();
        }

        // Wraps each child lazily in its own navigator, so the tree is walked one level at a time.
        // Each wrapper keeps its own iterator, so calling getChildren again leaves earlier ones alone.
        final Iterator current = children;
        return new Iterator() {
            public boolean hasNext() {
                return current.hasNext();
            }

            public Object next() {
                return new GroupTreeNavigator((Group ) current.next());
            }

            public void remove() {
                current.remove();
            }
        };
    }

    public Object getNode() {
        return Group;
    }
    
    public String getNodeId() {
        return Group.getId();
    }
}
