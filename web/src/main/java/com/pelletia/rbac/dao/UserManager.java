package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Principal;
import com.pelletia.rbac.User;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;
import java.util.Map;

/**
 * Storage contract for users. Lookups throw ObjectNotExistException when the user is absent
 * instead of returning null. UserManagerBase builds both getUsers variants from getUserIds and
 * get(String), so implementations of those two methods define what getUsers returns.
 */
public interface UserManager
{
	/**
	 * Adds a user.
	 * 
	 * @param user
	 *            User
	 * @throws DataAccessException
	 *             DataAccessException
	 * @throws ObjectAlreadyExistException
	 */
	public void add(User user)
			throws DataAccessException,
				ObjectAlreadyExistException;

	/**
	 * Returns the user with the given login name in the given group.
	 * 
	 * @param groupId
	 *            String
	 * @param id
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return User
	 * @throws ObjectNotExistException
	 */
	public User get(String groupId, String id)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Returns the user with the given id.
	 * 
	 * @param id
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return User
	 * @throws ObjectNotExistException
	 */
	public User get(String id)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Returns the user for the given principal.
	 * 
	 * @param principal
	 *            Principal
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return User
	 * @throws ObjectNotExistException
	 */
	public User get(Principal principal)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Returns the extended attributes of the user with the given id.
	 * 
	 * @param id
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return Map
	 * @throws ObjectNotExistException
	 */
	public Map getExtAttributes(String id)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Returns the ids of the users in the given group.
	 * 
	 * @param groupId
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return Iterator
	 */
	public Iterator getUserIds(String groupId)
			throws DataAccessException;

	/**
	 * Returns one page of the ids of the users in the given group.
	 * 
	 * @param groupId
	 *            String
	 * @param pageCondition
	 *            PageCondition
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return PageResult
	 */
	public PageResult getUserIds(String groupId, PageCondition pageCondition) throws DataAccessException;

	/**
	 * Returns one page of the users in the given group, following the same paging condition as
	 * getUserIds.
	 */
	public PageResult getUsers(String groupId, PageCondition pageCondition)
			throws DataAccessException;

	/**
	 * Returns the users in the given group.
	 * 
	 * @param groupId
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @return Iterator
	 */
	public Iterator getUsers(String groupId) throws DataAccessException;

	/**
	 * Removes the user with the given id.
	 * 
	 * @param id
	 *            String
	 * @throws DataAccessException
	 *             DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void remove(String id)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Removes the user for the given principal.
	 * 
	 * @param principal
	 *            Principal
	 * @throws DataAccessException
	 *             DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void remove(Principal principal)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Updates a user.
	 * 
	 * @param user
	 *            User
	 * @throws DataAccessException
	 *             DataAccessException
	 * @throws ObjectNotExistException
	 */
	public void update(User user)
			throws DataAccessException,
				ObjectNotExistException;
}
