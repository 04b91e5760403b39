/*
 * Shared base for extended-attribute managers that keeps the type and field-name collection given
 * to init. Subclasses read them through the protected getters.
 */
package com.pelletia.rbac.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

abstract public class ExtAttributesManagerBase implements ExtAttributesManager {

    /**
     * Holds the caller's collection reference as passed to init, not a copy.
     */
    private Collection extendFieldNames;
    private String type;

    /**
     * ExtAttributesManagerBase
     */
    protected ExtAttributesManagerBase() {
    }

    /**
     * getExtendFieldNames
     *
     * @return Iterator
     */
    protected Iterator getExtendFieldNames() {
        // If init was never called, this creates an empty list so callers get an empty iterator
        // instead of a null.
        if (extendFieldNames == null) {
            extendFieldNames = new ArrayList();
        }

        return extendFieldNames.iterator();
    }

    /**
     * getType
     *
     * @return String
     */
    protected String getType() {
        // Stays null until init has run.
        return type;
    }

    /**
     * init
     *
     * @param type
     *            String
     * @param extendFieldNames
     *            Collection
     */
    public void init(String type, Collection extendFieldNames) {
        this.type = type;
        this.extendFieldNames = extendFieldNames;
    }
}
