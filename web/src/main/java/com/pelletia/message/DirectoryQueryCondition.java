/*
 * Carries filters for directory child queries: a tree-search flag that starts false and a
 * free-form attribute map.
 */
package com.pelletia.message;

import java.util.HashMap;
import java.util.Map;

public class DirectoryQueryCondition {
    private boolean treeSearch = false;

    private Map attributes;

    public DirectoryQueryCondition() {
        attributes = new HashMap();
    }

    /**
     * setAttributes replaces the map, so after setAttributes(null) both getAttribute and
     * setAttribute throw NullPointerException.
     */
    public Object getAttribute(String name) {
        return getAttributes().get(name);
    }

    public Map getAttributes() {
        return attributes;
    }

    public boolean isTreeSearch() {
        return treeSearch;
    }

    public void setAttribute(String name, Object value) {
        getAttributes().put(name, value);
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setTreeSearch(boolean treeSearch) {
        this.treeSearch = treeSearch;
    }
}
