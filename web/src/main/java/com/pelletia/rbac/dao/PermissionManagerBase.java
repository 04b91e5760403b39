/*
 * Shares code among permission managers: one lazily built extended-attribute manager for all of
 * them, and permission iterators derived from a subclass's id iterators. getPermissions and
 * getResourcePermissions take ids from getPermissionIds or getResourcePermissionIds. They pass
 * each id to get only when the LazyLoadIterator asks for it, so subclasses only supply the id
 * listings and the single-object lookup.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class PermissionManagerBase extends RBACBaseManager
        implements PermissionManager {
    public PermissionManagerBase() {
    }

    /**
     * Static, so every subclass instance shares it; it stays null until the first
     * getExtAtributesManager call succeeds.
     */
    private static ExtAttributesManager extAttributesManager = null;

    /**
     * Synchronized so that concurrent first calls build only one manager. With no extend-fields
     * config it asks the factory with a null class name and starts the manager with an empty field
     * list.
     */
    protected static synchronized ExtAttributesManager getExtAtributesManager() throws
            DataAccessException {
        if (extAttributesManager == null) {
            ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().
                    getPermission().getExtendFields();
            ExtAttributesManager manager;
            try {
                manager = RBACManagerFactoryBase.
                        getRBACManagerFactory().
                        getExtAttributesManager(extendFieldsConfig == null ?
                                                null : extendFieldsConfig.
                                                getManagerClass());
            } catch (RBACException ex) {
                throw new DataAccessException(ex);
            }
            Collection fieldNamesCollection = null;
            if (extendFieldsConfig == null)
                fieldNamesCollection = new ArrayList();
            else
                fieldNamesCollection = extendFieldsConfig.
                        getFieldNamesCollection();
            manager.init("RBAC_PERMISSION", fieldNamesCollection);
            // Assigned only after init returns, so a failure in the factory or in init leaves the
            // field null and the next call tries again.
            extAttributesManager = manager;
        }
        return extAttributesManager;
    }

    public Map getExtAttributes(String permissionId) throws
            DataAccessException, ObjectNotExistException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId,
                "permissionId");

        return getExtAtributesManager().getExtAttributes(permissionId);
    }

    public final Iterator getPermissions() throws DataAccessException {
        Iterator permissionIds = getPermissionIds();
        return new LazyLoadIterator(permissionIds,
                                    new ObjectFetch() {
            public Object fetch(Object key) {
                try {
                    return PermissionManagerBase.this.get((String) key);
                } catch (ObjectNotExistException onex) {
                    // A permission that vanished between listing its id and fetching it yields
                    // null here instead of ending the iteration.
                    return null;
                } catch (DataAccessException dae) {
                    // fetch cannot declare checked exceptions, so storage failures leave the
                    // iterator as a RuntimeException with the DataAccessException as its cause.
                    throw new RuntimeException("Iterator exception", dae);
                }
            }
        });
    }

    public final Iterator getResourcePermissions(final String resourceId) throws
            DataAccessException, ObjectNotExistException {
        Iterator permissionIds = getResourcePermissionIds(resourceId);
        return new LazyLoadIterator(permissionIds,
                                    new ObjectFetch() {
            public Object fetch(Object key) {
                try {
                    return PermissionManagerBase.this.get((String) key);
                } catch (ObjectNotExistException onex) {
                    // Unlike getPermissions, a missing permission here fails the iteration instead
                    // of yielding null.
                    throw new RuntimeException(onex);
                } catch (DataAccessException dae) {
                    throw new RuntimeException(dae);
                }
            }
        });
    }
}
