/*
 * Storage contract for GroupGroupRole grants: add, existence test, lookups returning iterators,
 * and remove, each taking a GroupGroupRole argument.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

public interface GroupGroupRoleManager {

    void add(GroupGroupRole groupGroupRole) throws DataAccessException,
            ObjectAlreadyExistException;

    boolean exist(GroupGroupRole groupGroupRole) throws DataAccessException;

    /**
     * GroupGroupRole.exist() relies on this returning an iterator whose hasNext() reports whether
     * any grant matches.
     */
    Iterator get(GroupGroupRole groupGroupRole) throws DataAccessException;

    Iterator getGrantedGroups(GroupGroupRole groupGroupRole)
            throws DataAccessException;

    Iterator getGrantors(GroupGroupRole groupGroupRole)
            throws DataAccessException;

    Iterator getGroupRoles(GroupGroupRole groupGroupRole)
            throws DataAccessException;

    Iterator getGroups(GroupGroupRole groupGroupRole)
            throws DataAccessException;

    Iterator getRoles(GroupGroupRole groupGroupRole) throws DataAccessException;

    void remove(GroupGroupRole groupGroupRole) throws DataAccessException;
}
