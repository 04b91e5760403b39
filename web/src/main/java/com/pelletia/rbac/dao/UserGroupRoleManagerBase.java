/*
 * Turns the user/group/role assignments that match a filter into distinct lists of grantors,
 * groups, group/role pairs, roles or users. Each public query calls the subclass's
 * get(UserGroupRole) and collects the wanted ids in a LinkedHashMap, so duplicates collapse while
 * first-seen order is kept. It then wraps the ids in a LazyLoadIterator whose fetch resolves each
 * id through the group, role or user manager. Those managers come from the RBAC manager factory on
 * first use and are then kept in fields.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UserGroupRoleManagerBase extends RBACBaseManager
		implements
			UserGroupRoleManager
{
	private GroupManager groupManager = null;

	private RoleManager	 roleManager  = null;

	private UserManager	 userManager  = null;

	public UserGroupRoleManagerBase()
	{
		super();
	}

	/**
	 * Returns the distinct grantor groups of the matching assignments.
	 * Grantors that no longer exist are returned as null.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @return Iterator
	 */
	public Iterator getGrantors(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		Iterator userGroupRoles = get(userGroupRole);
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		while (userGroupRoles.hasNext())
		{
			// Key and value are the same id, and putting an id seen before leaves its position
			// unchanged, so three assignments granted by g1, g2, g1 yield g1, g2.
			String groupId = ((UserGroupRole) userGroupRoles.next()).getGrantorId();
			tmpMap.put(groupId, groupId);
		}
		return new LazyLoadIterator(tmpMap.values().iterator(), new ObjectFetch()
		{
			@Override
			public Object fetch(Object key)
			{
				try
				{
					return getGroupManager().get((String) key);
				}
				catch (ObjectNotExistException onex)
				{
					// A grantor group that is gone yields a null element instead of ending the
					// iteration, unlike the other queries here, which wrap ObjectNotExistException
					// in a RuntimeException.
					return null;
				}
				catch (DataAccessException dae)
				{
					// fetch cannot throw checked exceptions, so storage failures escape as an
					// unchecked RuntimeException.
					throw new RuntimeException("Iterator exception", dae);
				}
			}
		});

	}

	/**
	 * Resolves the group manager from the factory on the first call and reuses the field
	 * afterwards; an RBACException from the factory becomes a DataAccessException.
	 */
	private final GroupManager getGroupManager() throws DataAccessException
	{
		if (groupManager == null)
			try
			{
				groupManager = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager();
			}
			catch (RBACException rbace)
			{
				throw new DataAccessException(rbace);
			}
		return groupManager;
	}

	/**
	 * Returns the distinct group/role pairs of the matching assignments.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @return Iterator
	 */
	public Iterator getGroupRoles(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		Iterator userGroupRoles = get(userGroupRole);
		// one entry per group/role pair
		Map<String, UserGroupRole> tmpMap = new LinkedHashMap<String, UserGroupRole>();
		while (userGroupRoles.hasNext())
		{
			UserGroupRole userGroupRoleResult = (UserGroupRole) userGroupRoles.next();
			// The key joins group and role ids with a dot, e.g. group g1 and role r1 give g1.r1; a
			// later assignment with the same pair replaces the stored value but keeps its place,
			// and fetch reads only the two ids, so the result is the same.
			tmpMap.put(
					new StringBuffer().append(userGroupRoleResult.getGroupId()).append(".").append(
							userGroupRoleResult.getRoleId()).toString(),
					userGroupRoleResult);
		}
		userGroupRoles = tmpMap.values().iterator();
		return new LazyLoadIterator(userGroupRoles, new ObjectFetch()
		{
			@Override
			public Object fetch(Object key)
			{
				try
				{
					UserGroupRole userGroupRoleResult = (UserGroupRole) key;
					// Both lookups must succeed; a missing group or role fails the element instead
					// of producing a partial pair.
					return new BaseGroupRole(
							getGroupManager().get(userGroupRoleResult.getGroupId()),
							getRoleManager().get(userGroupRoleResult.getRoleId()));
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		});

	}

	/**
	 * Distinct groups the matching assignments belong to (the group id, not the grantor id); a
	 * group that no longer exists surfaces as a RuntimeException from fetch.
	 */
	public Iterator getGroups(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		Iterator userGroupRoles = get(userGroupRole);
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		while (userGroupRoles.hasNext())
		{
			String groupId = ((UserGroupRole) userGroupRoles.next()).getGroupId();
			tmpMap.put(groupId, groupId);
		}
		return new LazyLoadIterator(tmpMap.values().iterator(), new ObjectFetch()
		{
			@Override
			public Object fetch(Object key)
			{
				try
				{

					return getGroupManager().get((String) key);
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/**
	 * Same lazy lookup as getGroupManager, for the role manager.
	 */
	private final RoleManager getRoleManager() throws DataAccessException
	{
		if (roleManager == null)
			try
			{
				roleManager = RBACManagerFactoryBase.getRBACManagerFactory().getRoleManager();
			}
			catch (RBACException rbace)
			{
				throw new DataAccessException(rbace);
			}
		return roleManager;
	}

	/**
	 * Returns the distinct roles of the matching assignments.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @return Iterator
	 */
	public Iterator getRoles(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		Iterator userGroupRoles = get(userGroupRole);
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		while (userGroupRoles.hasNext())
		{
			String roleId = ((UserGroupRole) userGroupRoles.next()).getRoleId();
			tmpMap.put(roleId, roleId);
		}
		return new LazyLoadIterator(tmpMap.values().iterator(), new ObjectFetch()
		{
			@Override
			public Object fetch(Object key)
			{
				try
				{
					return getRoleManager().get((String) key);
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/**
	 * Lazily resolves the user manager from the factory; used by getUsers.
	 */
	private final UserManager getUserMananger() throws DataAccessException
	{
		if (userManager == null)
			try
			{
				userManager = RBACManagerFactoryBase.getRBACManagerFactory().getUserManager();
			}
			catch (RBACException rbace)
			{
				throw new DataAccessException(rbace);
			}
		return userManager;
	}

	/**
	 * Returns the distinct users of the matching assignments.
	 * 
	 * @param userGroupRole
	 *            UserGroupRole
	 * @throws DataAccessException
	 * @return Iterator
	 */
	public Iterator getUsers(UserGroupRole userGroupRole)
			throws DataAccessException
	{
		Iterator userGroupRoles = get(userGroupRole);
		Map<String, String> tmpMap = new LinkedHashMap<String, String>();
		while (userGroupRoles.hasNext())
		{
			// Collects user ids, deduplicated in first-seen order, before any user is loaded.
			String userId = ((UserGroupRole) userGroupRoles.next()).getUserId();
			tmpMap.put(userId, userId);
		}
		return new LazyLoadIterator(tmpMap.values().iterator(), new ObjectFetch()
		{
			@Override
			public Object fetch(Object key)
			{
				try
				{
					return getUserMananger().get((String) key);
				}
				catch (ObjectNotExistException onex)
				{
					throw new RuntimeException(onex);
				}
				catch (DataAccessException dae)
				{
					throw new RuntimeException(dae);
				}
			}
		});
	}
}
