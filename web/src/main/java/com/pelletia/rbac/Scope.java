/*
 * Holds a scope's id and name, trims both through StringUtil when they are set, and treats two
 * scopes as equal when their ids match.
 */
package com.pelletia.rbac;

import com.pelletia.util.StringUtil;

/**
 * 作用域实体。
 */

public class Scope {

    /**
     * Both values go through the setters, so they are trimmed.
     */
    public Scope(final String scopeId, final String scopeName) {
        setName(scopeName);
        setId(scopeId);
    }

    /**
     * Leaves id and name at their declared defaults.
     */
    public Scope() {
    }

    /**
     * @param obj
     *            Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if (obj == null || (!(obj instanceof Scope))) {
            return false;
        }
        Scope another = (Scope) obj;
        // Names are ignored; for example, Scope("1","a") equals Scope("1","b").
        if (this.getId().equals(another.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return String
     */
    public String getId() {
        return id;
    }

    /**
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * @param value
     *            String
     */
    public void setId(String value) {
        this.id = StringUtil.trim(value);
    }

    /**
     * @param name
     *            String
     */
    public void setName(final String name) {
        this.name = StringUtil.trim(name);
    }

    /**
     * 作用域ID。
     */
    protected String id = "";

    /**
     * 作用域名称。
     */
    protected String name = "";
}
