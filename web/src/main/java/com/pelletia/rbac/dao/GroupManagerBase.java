package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is base class of all GroupManager implementations.
 * It implements most common methods of <code>GroupManager</code>.
 *
 */
public abstract class GroupManagerBase
	extends RBACBaseManager
	implements GroupManager
{

	/**
	 * Get all <code>Group</code>s from the database.
	 * @return All <code>Group</code> objects stored in the database.
	 * @throws DataAccessException If an error occurs.
	 * @see com.pelletia.rbac.dao.GroupManager#getAllGroups()
	 */
	public final Iterator getAllGroups()
		throws DataAccessException
	{
		// Ids are resolved through get, so a subclass that caches in get, such as
		// GroupManagerWrapper, serves these groups from its cache.
		Iterator groupIdIterators = getAllGroupIds();
		return new LazyLoadIterator(groupIdIterators, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try {
						return get((String) key);
					} catch (ObjectNotExistException onex) {
						throw new RuntimeException(onex);
					} catch (DataAccessException dae) {
						throw new RuntimeException(dae);
					}
				}
			});
	}

	/**
	 * Get all children groups using specified group's <code>id</code>.
	 * <p>
	 * @param parentGroupId The group's <code>id</code>.
	 * @return An iterator of <code>Group</code> objects stored in the
	 *   database, each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public final Iterator getChildren(String parentGroupId)
		throws DataAccessException
	{
		// Children are returned as groups loaded by id. A child that vanishes between the id query
		// and its fetch surfaces as a RuntimeException.
		Iterator groupIdIterators = getChildrenIds(parentGroupId);
		return new LazyLoadIterator(groupIdIterators, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try {
						return get((String) key);
					} catch (ObjectNotExistException onex) {
						throw new RuntimeException(onex);
					} catch (DataAccessException dae) {
						throw new RuntimeException(dae);
					}
				}
			});
	}

	/**
	 * get <code>ExtAttributesManager</code>.
	 * @return <code>ExtAttributesManager</code>
	 * @throws DataAccessException If an error occurs.
	 */
	protected static synchronized ExtAttributesManager getExtAtributesManager()
		throws DataAccessException
	{
		// This is a single static instance shared by all group managers. It is built from the
		// group extension-field configuration on first use.
		if (extAttributesManager == null)
		{
			ExtendFieldsConfig extendFieldsConfig
				= RBACConfig.getRBACConfig().getGroup().getExtendFields();
			ExtAttributesManager manager;
			try {
				manager =
					RBACManagerFactoryBase.getRBACManagerFactory().getExtAttributesManager(extendFieldsConfig == null ? null : extendFieldsConfig.getManagerClass());
			} catch (RBACException ex) {
				throw new DataAccessException(ex);
			}

			Collection fieldNamesCollection = null;
			if (extendFieldsConfig == null)
			{
				fieldNamesCollection = new ArrayList();
			}
			else
			{
				fieldNamesCollection = extendFieldsConfig.getFieldNamesCollection();
			}
			// The manager is bound to the "RBAC_GROUP" table name and to the configured field
			// names, or to an empty list when there is no configuration.
			manager.init("RBAC_GROUP", fieldNamesCollection);
			extAttributesManager = manager;
		}
		return extAttributesManager;
	}

	private static ExtAttributesManager extAttributesManager = null;

	/**
	 * @param id Group id.
	 * @see com.pelletia.rbac.dao.GroupManager#getExtAttributes(java.lang.String)
	 */
	public Map getExtAttributes(String id)
		throws DataAccessException, ObjectNotExistException
	{
		// Extension attributes are read from the shared static manager, not from any wrapped DAO.
		return getExtAtributesManager().getExtAttributes(id);
	}

	/**
	 * @param code The Group code.
	 * @see com.pelletia.rbac.dao.GroupManager#getGroupByCode(java.lang.String)
	 */
	public final Group getGroupByCode(String code)
		throws DataAccessException, ObjectNotExistException
	{
		// There are two lookups, code to id and then id to group. Either one can throw
		// ObjectNotExistException.
		String groupId = getGroupIdByCode(code);
		return get(groupId);
	}

	/**
	 * Get all groups from the database using specified <code>type</code>.
	 * <p>
	 * @param type	The group <code>type</code>.
	 * @return An iterator of <code>Group</code> objects stored in the database,each represents 
	 * 		a <code>Group</code> object.
	 */
	public final Iterator getGroupsByType(String type)
		throws DataAccessException
	{
		// Type filtering happens on ids only; each group is then loaded one at a time through get.
		Iterator groupIdIterators = getGroupIdsByType(type);
		return new LazyLoadIterator(groupIdIterators, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try {
						return get((String) key);
					} catch (ObjectNotExistException onex) {
						throw new RuntimeException(onex);
					} catch (DataAccessException dae) {
						throw new RuntimeException(dae);
					}
				}
			});
	}

	/**
	 * @param childGroupId The child group id
	 * @see com.pelletia.rbac.dao.GroupManager#getParent(java.lang.String)
	 * @throws DataAccessException DataAccessException If an error occurs.
	 * @throws ObjectNotExistException If group doesn't exist in the database.
	 */
	public final Group getParent(String childGroupId)
		throws DataAccessException, ObjectNotExistException
	{
		// The parent id is passed to get exactly as getParentId returns it.
		String parentGroupId = getParentId(childGroupId);
		return get(parentGroupId);
	}


	/**
	 * Search groups which satisfy the given name wildcard pattern.
	 * <p>
	 * @param name A name wildcard pattern of groups to be found.
	 * @return An iterator contains <code>Group</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public final Iterator searchGroupsByName(String name)
					throws DataAccessException
	{
		Iterator groupIdIterators = searchGroupIdsByName(name);
		return new LazyLoadIterator(groupIdIterators, new ObjectFetch()
			{
				public Object fetch(Object key)
				{
					try {
						return get((String) key);
					} catch (ObjectNotExistException onex) {
						throw new RuntimeException(onex);
					} catch (DataAccessException dae) {
						throw new RuntimeException(dae);
					}
				}
			});
	}
}
