/*
 * Declares storage operations for resources that have parents and named children. A lookup of a
 * missing resource signals ObjectNotExistException and storage failures surface as
 * DataAccessException.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Resource;

import java.util.Iterator;
import java.util.Map;

public interface ResourceManager {
    public void add(Resource resource) throws DataAccessException, ObjectAlreadyExistException;

	public Resource get(String resourceId) throws DataAccessException, ObjectNotExistException;

	/**
	 * Finds a child by its parent id and name; getChildId returns only its id.
	 */
	public Resource getChild(String parentId, String resourceName) throws DataAccessException, ObjectNotExistException;

	public String getChildId(String parentId, String resourceName) throws DataAccessException, ObjectNotExistException;

    public Iterator getChildren(String parentId) throws DataAccessException;

    public Iterator getChildrenIds(String parentId) throws DataAccessException;

    public Map getExtAttributes(String resourceId) throws DataAccessException, ObjectNotExistException;

	public Resource getParent(String resourceId)throws DataAccessException, ObjectNotExistException;

	/**
	 * Declares only DataAccessException, unlike getParent, which also declares
	 * ObjectNotExistException.
	 */
	public String getParentId(String resourceId) throws DataAccessException;

    /**
     * Looks up by name and returns an iterator of ids instead of a single id.
     */
    public Iterator getResourceIds(String name) throws DataAccessException;

    public Iterator getResources(String name) throws DataAccessException;

    public void remove(String resourceId) throws DataAccessException, ObjectNotExistException;

    public void update(Resource resource) throws DataAccessException, ObjectNotExistException;
}
