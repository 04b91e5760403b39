package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.ManagerDomain;

import java.util.Iterator;
import java.util.Map;

/**
 * This interface represents a DAO for <code>ManagerDomain</code> objects.
 *
 */
public interface ManagerDomainManager
{

	/**
	 * Add a <code>ManagerDomain</code> to the database.
	 * <p>
	 * @param managerDomain A <code>ManagerDomain</code> object that represents corresponding database object.
	 * @throws ObjectAlreadyExistException If the <code>ManagerDomain</code> to be added is already in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void add(ManagerDomain managerDomain)
		throws DataAccessException, ObjectAlreadyExistException;
	
	/**
	 * Get a <code>ManagerDomain</code> object from the database using it's id.
	 * <p>
	 * @param id Id of the <code>ManagerDomain</code> object to be retrieved.
	 * @return A <code>ManagerDomain</code> object retrieved from the database.
	 * @throws ObjectNotExistException If the <code>ManagerDomain</code> to be found doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public ManagerDomain get(String id)
		throws DataAccessException, ObjectNotExistException;
	
	/**
	 * Get <code>ManagerDomain</code> objects by permission.
	 * <p>
	 * @param permission The permission.
	 * @return An iterator contains <code>ManagerDomain</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getByPermission(String permission)
		throws DataAccessException;
	
	/**
	 * Get <code>ManagerDomain</code> ids by permission.
	 * <p>
	 * @param permission The permission.
	 * @return An iterator contains ids of <code>ManagerDomain</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getIdByPermission(String permission)
		throws DataAccessException;
	
	/**
	 * Get all children manager domains from the database using specified manager domain's id.
	 * <p>
	 * @param id The manager domain's identity.
	 * @return An iterator of <code>ManagerDomain</code> objects stored in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getChildren(String id)
		throws DataAccessException;
	
	/**
	 * Get all children manager domain ids from the database using specified manager domain's id.
	 * <p>
	 * @param id The manager domain's identity.
	 * @return An iterator of <code>ManagerDomain</code> ids stored in the database, each represents a <code>ManagerDomain</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getChildrenIds(String id)
		throws DataAccessException;
	
	/**
	 * Get the manager domain's parent from the database using specified manager domain's id.
	 * <p>
	 * @param id The manager domain's identity.
	 * @return An <code>ManagerDomain</code> object stored in the database, represents a parent <code>ManagerDomain</code> object
	 * @throws DataAccessException If an error occurs.
	 */
	public ManagerDomain getParent(String id)
		throws DataAccessException, ObjectNotExistException;
	
	/**
	 * Get the manager domain's parent id from the database using specified manager domain's id.
	 * <p>
	 * @param id The manager domain's identity.
	 * @return The identity of the parent <code>ManagerDomain</code>.
	 * @throws DataAccessException If an error occurs.
	 */
	public String getParentId(String id)
		throws DataAccessException;
	
	/**
	 * Get the extension attributes of the manager domain from the
	 * specified resource using the manager domain <code>Id</code>.
	 * <p>
	 * @param id The manager domain Id.
	 * @return The extension attributes.
	 * @throws DataAccessException If an error occurs.
	 * @throws ObjectNotExistException If specified manager domain
	 * doesn't exist.
	 */
	public Map getExtAttributes(String id)
		throws DataAccessException, ObjectNotExistException;	
	
	/**
	 * Remove a <code>ManagerDomain</code> object from the database.
	 *
	 * @param id The ID of <code>ManagerDomain</code> object to be removed.
	 * @throws ObjectNotExistException If manager domain to be removed doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void remove(String id)
		throws DataAccessException, ObjectNotExistException;
	
	/**
	 * Update a <code>ManagerDomain</code> object to the database.
	 * <p>
	 * @param managerDomain A <code>ManagerDomain</code> object that represents corresponding database
	 * object.
	 * @throws ObjectNotExistException If the <code>ManagerDomain</code> to be updated doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void update(ManagerDomain managerDomain)
		throws DataAccessException, ObjectNotExistException;
}
