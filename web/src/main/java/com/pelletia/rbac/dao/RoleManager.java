package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;

import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * The interface of <code>Role</code> manager.
 * </p>
 */
public interface RoleManager {

	/**
	 * <p>
	 * Adds a new <code>Role</code> to the role set.
	 * </p>
	 * @param role The <code>Role</code> object to be added.
	 * @exception DataAccessException if any error occured while adding the new <code>Role</code>
	 * @exception ObjectAlreadyExistException if the <code>Role</code> already exists
	 */
	void add(Role role) throws DataAccessException,ObjectAlreadyExistException;

	/**
	 * <p>
	 * Gets a <code>Role</code> by its id.
	 * </p>
	 * @param id String The role id
	 * @return Role The <code>Role</code> object associated with the id
	 * @exception DataAccessException if any error occured while getting the <code>Role</code>
	 * @exception ObjectNotExistException if the <code>Role</code> does not exist
	 */
	Role get(String id) throws DataAccessException, ObjectNotExistException;

	/**
	 * <p>
	 * Gets all <code>Role</code> objects under a specific <code>Role</code>.
	 * </p>
	 * @param parentRoleId String The id of the parent <code>Role</code> of the result <code>Role</code> set
	 * @return Iterator A iterator of the child <code>Role</code>
	 * @exception DataAccessException if any error occured while getting the child role
	 */
	Iterator getChildren(String parentRoleId) throws DataAccessException;

	/**
	 * <p>
	 * Gets all role ids under a specific role.
	 * </p>
	 * @param parentRoleId String The id of the parent <code>Role</code> of the result role id set.
	 * @return Iterator A Iterator where each element is a role id
	 * @exception DataAccessException if any error occured while getting the child role ids
	 */
	Iterator getChildrenIds(String parentRoleId) throws DataAccessException;

	/**
	 * <p>
	 * Gets the extend attributes of the <code>Role</code>, not including the basic attributes.
	 * </p>
	 * @param id String The role id
	 * @return Map The extend attributes map, where the key is the attibute name, << String, String >>
	 * @exception DataAccessException if any error occured while getting the extend attributes
	 * @exception ObjectNotExistException if the <code>Role</code> does not exist
	 */
	Map getExtAttributes(String id) throws DataAccessException, ObjectNotExistException;

	/**
	 * <p>
	 * Gets the parent of a specific <code>Role</code>.
	 * </p>
	 * @param childRoleId String The id of the child <code>Role</code>
	 * @return Role The parent <code>Role</code>
	 * @exception DataAccessException if any error occured while getting the parent role
	 */
	Role getParent(String childRoleId) throws DataAccessException;

	/**
	 * <p>
	 * Gets the parent id of a specific <code>Role</code>.
	 * </p>
	 * @param childRoleId String The id of the child <code>Role</code>
	 * @return String The parent role id.
	 * @exception DataAccessException if any error occured while getting the parent role id
	 */
	String getParentId(String childRoleId) throws DataAccessException;

	/**
	 * <p>
	 * Gets all public <code>Role</code> objects in the role set.
	 * </p>
	 * @return Iterator A Iterator of public <code>Role</code> objects
	 * @exception DataAccessException if any error occured while getting public roles
	 */
	Iterator getPublicRoles() throws DataAccessException;

	/**
	 * <p>
	 * Gets all public roles's id in the role set.
	 * </p>
	 * @return Iterator A Iterator of public role ids
	 * @exception DataAccessException if any error occured while getting public role ids
	 */
	Iterator getPublicRoleIds() throws DataAccessException;

	/**
	 * <p>
	 * Gets all <code>Role</code> objects maxed to a specific scope
	 * </p>
	 * @param label String The group id
	 * @param scopes JavaLikeScope[] The scopes
	 * @return Iterator A Iterator of <code>Role</code> objects
	 * @exception DataAccessException if any error occured while getting roles
	 */
	Iterator getRoles(String label, JavaLikeScope [] scopes) throws DataAccessException;


	/**
	 * <p>
	 * Gets all <code>Role</code> ids maxed to a specific scope
	 * </p>
	 * @param label String The group id
	 * @param scopes JavaLikeScope[] The scopes
	 * @return Iterator A Iterator of role ids
	 * @exception DataAccessException if any error occured while getting role ids
	 */
	Iterator getRoleIds(String label, JavaLikeScope [] scopes) throws DataAccessException;

	/**
	 * <p>
	 * Removes the specific <code>Role</code>.
	 * </p>
	 * @param roleId String The id of the <code>Role</code> to be deleted
	 * @exception DataAccessException if any error occured while removing the <code>Role</code>
	 * @exception ObjectNotExistException if the <code>Role</code> does not exist
	 */
	void remove(String roleId) throws DataAccessException,ObjectNotExistException;

	/**
	 * <p>
	 * Updates the <code>Role</code>.
	 * </p>
	 * @param role The<code>Role</code> to be updated
	 * @exception DataAccessException if any error occured while updating the <code>Role</code>
	 * @exception ObjectNotExistException if the specific <code>Role</code> does not exist
	 * @exception ObjectAlreadyExistException if the specific <code>Role</code> already exists
	 */
	void update(Role role) throws DataAccessException,
			ObjectNotExistException, ObjectAlreadyExistException;

}
