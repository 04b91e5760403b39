/*
 * Decorator over another ExtAttributesManager. It null-checks arguments and forwards every call to
 * the delegate given at construction. init is forwarded too, so the wrapper's own inherited type
 * and field names are never set. getType() on the wrapper therefore stays null, and
 * getExtendFieldNames() yields an empty iterator.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;

import java.util.Collection;
import java.util.Map;

public class ExtAttributesManagerWrapper extends ExtAttributesManagerBase {

    private ExtAttributesManager extAttributesManager = null;

    /**
     * ExtAttributesManagerWrapper
     *
     * @param extAttributesManager
     *            ExtAttributesManager
     */
    public ExtAttributesManagerWrapper(
            ExtAttributesManager extAttributesManager) {
        // The delegate is rejected if null here, so later calls can dereference it without checks.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(
                extAttributesManager, "extAttributesManager");

        this.extAttributesManager = extAttributesManager;
    }

    /**
     * getExtAttributes
     *
     * @param objectId
     *            String
     * @return Map
     * @throws DataAccessException
     * @see ExtAttributesManager#getExtAttributes(String)
     *
     */
    public Map getExtAttributes(String objectId) throws DataAccessException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(objectId,
                "objectId");

        // Returns whatever map the delegate produces for this id.
        return getExtAttributesManager().getExtAttributes(objectId);
    }

    /**
     * getExtAttributesManager
     *
     * @return ExtAttributesManager
     */
    public ExtAttributesManager getExtAttributesManager() {
        return extAttributesManager;
    }

    /**
     * init
     *
     * @param type
     *            String
     * @param extendFieldNames
     *            Collection
     * @see ExtAttributesManager#init(String, Collection)
     *
     */
    public void init(String type, Collection extendFieldNames) {
        // type and extendFieldNames are both required before the delegate is configured. This call
        // does not go through the inherited ExtAttributesManagerBase.init.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");

        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(extendFieldNames,
                "extendFieldNames");

        getExtAttributesManager().init(type, extendFieldNames);
    }

    /**
     * removeExtAttritutes
     *
     * @param objectId
     *            String
     * @throws DataAccessException
     * @see ExtAttributesManager#removeExtAttritutes(String)
     *
     */
    public void removeExtAttritutes(String objectId) throws DataAccessException {
        // A null objectId is rejected before the delete is forwarded.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(objectId,
                "objectId");

        getExtAttributesManager().removeExtAttritutes(objectId);
    }

    /**
     * updateExtAttributes
     *
     * @param objectId
     *            String
     * @param attributes
     *            Map
     * @throws DataAccessException
     * @see ExtAttributesManager#updateExtAttributes(String, Map)
     *
     */
    public void updateExtAttributes(String objectId, Map attributes)
            throws DataAccessException {
        // Only the attributes map is null-checked; objectId is forwarded as given.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(attributes,
                "attributes");

        getExtAttributesManager().updateExtAttributes(objectId, attributes);
    }
}
