package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * Forwards every storage call to the wrapped manager. The distinct views inherited from the base
 * class read their rows through get below.
 */
public final class UserGroupRoleManagerWrapper extends UserGroupRoleManagerBase
{
	private UserGroupRoleManager userGroupRoleManager;

	/**
	 * Package-private, so instances are created only from within com.pelletia.rbac.dao.
	 */
	UserGroupRoleManagerWrapper(UserGroupRoleManager userGroupRoleManager)
	{
		super();
		this.userGroupRoleManager = userGroupRoleManager;
	}

	/**
	 * Adds a user/group/role assignment.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @throws ObjectAlreadyExistException
	 */
	public void add(UserGroupRole userGroupRole)
			throws DataAccessException,
				ObjectAlreadyExistException
	{
		getUserGroupRoleManager().add(userGroupRole);
	}

	/**
	 * Checks whether a matching user/group/role assignment exists.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @return boolean
	 */
	public boolean exist(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		return getUserGroupRoleManager().exist(userGroupRole);
	}

	public Iterator get(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		return getUserGroupRoleManager().get(userGroupRole);
	}

	public UserGroupRoleManager getUserGroupRoleManager()
	{
		return userGroupRoleManager;
	}

	public void remove(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		// Only remove rejects a null argument here; the other methods pass it unchanged to the
		// wrapped manager.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userGroupRole, "userGroupRole");
		getUserGroupRoleManager().remove(userGroupRole);
	}

	public void updateType(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		getUserGroupRoleManager().updateType(userGroupRole);
	}
}
