/*
 * Contract for reading, replacing and deleting the extra attribute map of an object, keyed by
 * object id.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;

import java.util.Collection;
import java.util.Map;

public interface ExtAttributesManager {
    Map getExtAttributes(String objectId) throws DataAccessException;

    /**
     * Configures the manager with a type and a collection of extension field names.
     */
    void init(String type, Collection collection);

    void removeExtAttritutes(String objectId) throws DataAccessException;

    void updateExtAttributes(String objectId, Map attributes)
            throws DataAccessException;
}
