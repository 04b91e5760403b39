/*
 * Forwards add, exist, get and remove to the manager given to its constructor. The lookups
 * inherited from GroupGroupRoleManagerBase run on the records that get returns.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

public final class GroupGroupRoleManagerWrapper
	extends GroupGroupRoleManagerBase
{
	/**
	 * Package-private, so only code in com.pelletia.rbac.dao can create a wrapper.
	 */
	GroupGroupRoleManagerWrapper(GroupGroupRoleManager dao)
	{
		groupGroupRoleManager = dao;
	}

	public void add(GroupGroupRole groupGroupRole) throws DataAccessException, ObjectAlreadyExistException
	{
		getGroupGroupRoleManager().add(groupGroupRole);
	}

	public boolean exist(GroupGroupRole groupGroupRole) throws DataAccessException
	{
		return getGroupGroupRoleManager().exist(groupGroupRole);
	}

	public Iterator get(GroupGroupRole groupGroupRole) throws DataAccessException
	{
		// Rejects a null filter with IllegalArgumentException before the delegate sees it. Every
		// inherited query goes through this check.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupGroupRole, "groupGroupRole");
		return getGroupGroupRoleManager().get(groupGroupRole);
	}

	/**
	 * @return Returns the groupGroupRoleManager.
	 */
	public GroupGroupRoleManager getGroupGroupRoleManager()
	{
		return groupGroupRoleManager;
	}

	/**
	 * Remove the <code>GroupGroupRole</code> object from the database.
	 *
	 * @param groupGroupRole a <code>GroupGroupRole</code> object.
	 */
	public void remove(GroupGroupRole groupGroupRole) throws DataAccessException
	{
		// Remove rejects null like get does; add and exist pass their argument on unchecked.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupGroupRole, "groupGroupRole");
		getGroupGroupRoleManager().remove(groupGroupRole);
	}

	private GroupGroupRoleManager groupGroupRoleManager;
	
}
