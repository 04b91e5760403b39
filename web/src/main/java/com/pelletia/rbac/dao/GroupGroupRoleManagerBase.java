/*
 * Answers group-group-role queries by taking the matching records from the subclass's get and
 * turning them into groups, roles or group-role pairs. Every query except getGroups first folds
 * the records into a LinkedHashMap keyed by the field of interest. Duplicates therefore collapse
 * into one entry, kept at the position where the key first appeared. It then wraps the remaining
 * records in a LazyLoadIterator whose fetch callback resolves each record through the group or
 * role manager. Those two managers come from the RBAC manager factory on first use and are kept in
 * fields for later calls.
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

/**
 * This class is base class of all GroupGroupRoleManager implementations. It implements most common methods of
 * <code>GroupGroupRoleManager</code>.
 *
 */
public abstract class GroupGroupRoleManagerBase
	extends RBACBaseManager
	implements GroupGroupRoleManager
{

	/**
	 * Get the granted groups of the matching group-group-role records.
	 * @param groupGroupRole The group and role.
	 * @return The iterator that contains the granted groups, one per granted group id.
	 * @throws DataAccessException If an error occurs.
	 * @see com.pelletia.rbac.dao.GroupGroupRoleManager#getGrantedGroups(com.pelletia.rbac.dao.GroupGroupRole)
	 */
	public final Iterator getGrantedGroups(GroupGroupRole groupGroupRole)
		throws DataAccessException
	{
		// The GroupGroupRole argument is handed to the subclass's get, which supplies the matching
		// records.
		Iterator groupGroupRoles = get(groupGroupRole);
		LinkedHashMap recordsByGrantedGroupId = new LinkedHashMap();
		while(groupGroupRoles.hasNext())
		{
			GroupGroupRole groupGroupRoleResult = (GroupGroupRole) groupGroupRoles.next();

			// A later record with the same granted group id replaces the earlier value but keeps
			// its slot, so records with granted ids A, B, A give two entries, A then B, with A
			// holding the second record.
			recordsByGrantedGroupId.put(groupGroupRoleResult.getGrantedGroupId(), groupGroupRoleResult);
		}
		groupGroupRoles = recordsByGrantedGroupId.values().iterator();

		return new LazyLoadIterator(groupGroupRoles, new ObjectFetch()
		{
			public Object fetch(Object key)
			{
				try {
					// This override declares no checked exceptions, so a missing group or an
					// access failure is rethrown from fetch as a RuntimeException.
					return getGroupManager().get(((GroupGroupRole) key).getGrantedGroupId());
				} catch (ObjectNotExistException onex) {
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}


	/**
	 * Get the grantor groups of the matching group-group-role records.
	 * @param groupGroupRole The group and role.
	 * @return The iterator that contains the grantor groups, one per grantor id.
	 * @throws DataAccessException If an error occurs.
	 * @see com.pelletia.rbac.dao.GroupGroupRoleManager#getGrantors(com.pelletia.rbac.dao.GroupGroupRole)
	 */
	public final Iterator getGrantors(GroupGroupRole groupGroupRole)
		throws DataAccessException
	{
		Iterator groupGroupRoles = get(groupGroupRole);
		LinkedHashMap recordsByGrantorId = new LinkedHashMap();
		while(groupGroupRoles.hasNext())
		{
			GroupGroupRole groupGroupRoleResult = (GroupGroupRole) groupGroupRoles.next();
			// Folds the records the same way as for granted groups, keyed by grantor id; each
			// grantor is then resolved as a group.
			recordsByGrantorId.put(groupGroupRoleResult.getGrantorId(), groupGroupRoleResult);
		}
		groupGroupRoles = recordsByGrantorId.values().iterator();

		return new LazyLoadIterator(groupGroupRoles, new ObjectFetch()
		{
			public Object fetch(Object key)
			{
				try {
					return getGroupManager().get(((GroupGroupRole) key).getGrantorId());
				} catch (ObjectNotExistException onex) {
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}

	/**
	 * Both manager fields are filled on first use by their getters and then reused by every fetch
	 * callback of this instance.
	 */
	private GroupManager groupManager = null;
	private RoleManager roleManager = null;
	
	/**
	 * Get group manager, loading it lazily from the factory.
	 * @return The group manager.
	 * @throws DataAccessException If an error occurs.
	 */
	private final GroupManager getGroupManager()
		throws DataAccessException
	{
		// Only a call that finds the field null reaches the factory. A factory failure leaves it
		// null, so the next call tries again, and the RBACException is wrapped so callers see only
		// DataAccessException.
		if(groupManager == null)
		{
			try {
				groupManager = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager();
			} catch (RBACException rbace) {
				throw new DataAccessException(rbace);
			}
		}

		return groupManager;
	}
	
    public final Iterator getGroupRoles(GroupGroupRole groupGroupRole)
    	throws DataAccessException
	{	
		Iterator groupGroupRoles = get(groupGroupRole);
		LinkedHashMap recordsByGroupAndRole = new LinkedHashMap();
		while(groupGroupRoles.hasNext())
		{
			GroupGroupRole groupGroupRoleResult = (GroupGroupRole) groupGroupRoles.next();

			// The key joins both ids with a dot, so group g1 with role r2 gives "g1.r2", leaving
			// one entry per group-role pair.
			recordsByGroupAndRole.put(groupGroupRoleResult.getGroupId() + "." + groupGroupRoleResult.getRoleId(), groupGroupRoleResult);
		}
		groupGroupRoles = recordsByGroupAndRole.values().iterator();

		return new LazyLoadIterator(groupGroupRoles, new ObjectFetch()
		{
			public Object fetch(Object key)
			{
				try {
					GroupGroupRole groupGroupRoleResult = (GroupGroupRole) key;
					// Each remaining record costs two lookups, one group and one role, which are
					// combined into a BaseGroupRole.
					return new BaseGroupRole(getGroupManager().get(groupGroupRoleResult.getGroupId()), getRoleManager().get(groupGroupRoleResult.getRoleId()));
				} catch (ObjectNotExistException onex) {
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}


    public final Iterator getGroups(GroupGroupRole groupGroupRole)
		throws DataAccessException
	{
		Iterator groupGroupRoles = get(groupGroupRole);
		// No folding here: every matching record yields its group, so a group named by several
		// records is returned several times.
		return new LazyLoadIterator(groupGroupRoles, new ObjectFetch()
		{
			public Object fetch(Object key)
			{
				try {
					return getGroupManager().get(((GroupGroupRole) key).getGroupId());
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
	
	private final RoleManager getRoleManager()
		throws DataAccessException
	{
		if (roleManager == null)
		{
			try {
				roleManager = RBACManagerFactoryBase.getRBACManagerFactory().getRoleManager();
			} catch (RBACException rbace) {
				throw new DataAccessException(rbace);
			}
		}

		return roleManager;
	}
	
	public final Iterator getRoles(GroupGroupRole groupGroupRole)
		throws DataAccessException
	{
		Iterator groupGroupRoles = get(groupGroupRole);
		LinkedHashMap recordsByRoleId = new LinkedHashMap();
		while(groupGroupRoles.hasNext())
		{
			GroupGroupRole groupGroupRoleResult = (GroupGroupRole) groupGroupRoles.next();

			// Keyed by role id, so each role appears once however many records hold it.
			recordsByRoleId.put(groupGroupRoleResult.getRoleId(), groupGroupRoleResult);
		}
		groupGroupRoles = recordsByRoleId.values().iterator();

		return new LazyLoadIterator(groupGroupRoles, new ObjectFetch()
		{
			public Object fetch(Object key)
			{
				try {
					return getRoleManager().get(((GroupGroupRole) key).getRoleId());
				} catch (ObjectNotExistException onex) {
					throw new RuntimeException(onex);
				} catch (DataAccessException dae) {
					throw new RuntimeException(dae);
				}
			}
		});
	}
}
