package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;

import java.util.Iterator;
import java.util.Map;

/**
 * This interface represents a DAO for <code>Group</code> objects.
 *
 */
public interface GroupManager
{

	/**
	 * Add a <code>Group</code> to the database.
	 * <p>
	 * @param group A <code>Group</code> object that represents
	 *   corresponding database object.
	 * @throws ObjectAlreadyExistException If the <code>Group</code> to be
	 *   added is already existing in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void add(Group group)
		throws DataAccessException, ObjectAlreadyExistException;

	/**
	 * Get a <code>Group</code> object from the database using it's id.
	 * <p>
	 * @param id Id of the <code>Group</code> object to be retrieved.
	 * @return A <code>Group</code> object retrieved from the database.
	 * @throws ObjectNotExistException If the <code>Group</code> to be found
	 *   doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Group get(String id)
		throws DataAccessException, ObjectNotExistException;

	/**
	 * Get all <code>Group</code>id from the database.
	 * <p>
	 * @return An iterator of String objects,
	 *   each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getAllGroupIds()
		throws DataAccessException;

	/**
	 * Get all <code>Group</code> objects from the database.
	 * <p>
	 * @return All <code>Group</code> objects stored in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getAllGroups()
			throws DataAccessException;

	/**
	 * Get all children groups' <code>id</code> from the database
	 * using specified group's <code>id</code>.
	 * <p>
	 * @param id The group's <code>id</code>.
	 * @return An iterator of String objects stored in the database,
	 *   each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getChildrenIds(String id)
		throws DataAccessException;

	/**
	 * Get all children groups using specified group's <code>id</code>.
	 * <p>
	 * @param id The group's <code>id</code>.
	 * @return An iterator of <code>Group</code> objects stored in the
	 *   database, each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getChildren(String id)
		throws DataAccessException;

	/**
	 * Get the extension attributes of the group from the
	 * specified resource using the group <code>Id</code>.
	 * <p>
	 * @param id The group Id.
	 * @return The extension attributes.
	 * @throws DataAccessException If an error occurs.
	 * @throws ObjectNotExistException If specified group doesn't exist.
	 */
	public Map getExtAttributes(String id)
				throws DataAccessException, ObjectNotExistException;

	/**
	 * Get group object by it's code from the database.
	 * <p>
	 * @return A group object stored in the database.
	 * @param code The Group code.
	 * @throws ObjectNotExistException If the <code>group</code> to be found
     *   doesn't exist in the database.
     * @throws DataAccessException If an error occurs.
     */
	public Group getGroupByCode(String code)
		throws DataAccessException, ObjectNotExistException;

	/**
	 * Get group <code>Id</code> by it's code from the database.
	 * @return The group <code>Id</code> stored in the database.
	 * @param code The Group code.
	 * @throws ObjectNotExistException If the <code>group</code> to be found
	 *   doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public String getGroupIdByCode(String code)
		throws DataAccessException, ObjectNotExistException;

	/**
	 * Get all groups' <code>Id</code> from the database using specified <code>type</code>.
	 * <p>
	 * @param type The group <code>type</code>.
	 * @return An iterator of group <code>Id</code> objects stored in
	 * 	the database,each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getGroupIdsByType(String type)
		throws DataAccessException;

	/**
	 * Get all groups from the database using specified <code>type</code>.
	 * <p>
	 * @param type	The group <code>type</code>.
	 * @return An iterator of <code>Group</code> objects stored
	 * 	in the database,each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getGroupsByType(String type)
		throws DataAccessException;

	/**
	 * Get parent group for the given group.
	 * <p>
	 * @param id The child group's <code>id</code>.
	 * @return The parent group for the child group.
	 * @throws ObjectNotExistException If specified group (id) doesn't exist
	 *   in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Group getParent(String id)
		throws DataAccessException, ObjectNotExistException;

	/**
	 * Get the parent group id from the database using specified group's <code>Id</code>.
	 * <p>
	 * @param id The child group's <code>id</code>.
	 * @return The parent group's <code>id</code>.
	 * @throws DataAccessException If an error occurs.
	 */
	public String getParentId(String id)
				throws DataAccessException;

	/**
	 * Remove a <code>Group</code> object from the database.
	 * <p>
	 * @param id The Id of <code>Group</code> object to be removed.
	 * @throws ObjectNotExistException If group to be removed doesn't exist
	 *   in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void remove(String id)
		throws DataAccessException, ObjectNotExistException;


	/**
	 * Search ids of groups which satisfy the given name wildcard pattern from database.
	 * <p>
	 * @param name A name wildcard pattern of groups to be found.
	 * @return An iterator contains ids of <code>Group</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator searchGroupIdsByName(String name)
		throws DataAccessException;

	/**
	 * Search groups which satisfy the given name wildcard pattern from database.
	 * <p>
	 * @param name A name wildcard pattern of groups to be found.
	 * @return An iterator contains <code>Group</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator searchGroupsByName(String name)
			throws DataAccessException;

	/**
	 * Update a <code>Group</code> object to the database.
	 * <p>
	 * @param group A <code>group</code> object that represents corresponding database object.
	 * @throws ObjectNotExistException If the <code>Group</code> to be updated
	 *   doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void update(Group group)
		throws DataAccessException, ObjectNotExistException;

}
