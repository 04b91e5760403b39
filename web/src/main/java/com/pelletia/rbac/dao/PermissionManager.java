/*
 * Declares the storage operations for permissions: adding, reading, listing, updating and removing
 * them, plus reading their extended attributes. A lookup by a missing id signals
 * ObjectNotExistException, a duplicate add signals ObjectAlreadyExistException, and storage
 * failures surface as DataAccessException.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Permission;

import java.util.Iterator;
import java.util.Map;

public interface PermissionManager {
    public void add(Permission permission) throws DataAccessException,
            ObjectAlreadyExistException;

    public Permission get(String permissionId) throws DataAccessException,
            ObjectNotExistException;

    public Map getExtAttributes(String permissionId) throws
            DataAccessException, ObjectNotExistException;

    /**
     * Returns raw iterators of ids. PermissionManagerBase turns this one and
     * getResourcePermissionIds into iterators of Permission objects by calling get for each id.
     */
    public Iterator getPermissionIds() throws DataAccessException;

    public Iterator getPermissions() throws DataAccessException;

    public Iterator getResourcePermissionIds(String resourceId) throws
            DataAccessException;

    public Iterator getResourcePermissions(String resourceId) throws
            DataAccessException, ObjectNotExistException;

    public void remove(String permissionId) throws DataAccessException,
            ObjectNotExistException;

    public void update(Permission permission) throws DataAccessException,
            ObjectNotExistException;
}
