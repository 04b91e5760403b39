package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.config.RBACConfig;

import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper for GroupManager
 *
 */
public final class GroupManagerWrapper
	extends GroupManagerBase
{

	private ObjectCache groupCache = null;

	/**
	 * Null and nested wrappers are rejected. Each wrapper owns its own cache and cascade removal,
	 * so nesting would cache groups twice and run the cascade twice.
	 */
	GroupManagerWrapper(GroupManager dao)
	{
		groupCache = null;
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(dao, "groupManager");
		if (dao instanceof GroupManagerWrapper)
		{
			throw new IllegalArgumentException(
				"Parameter groupManager cannot be instance of GroupManagerWrapper!");
		}
		groupManager = dao;
	}

	/**
	 * Add a <code>Group</code> object to the database. A generated key is
	 * set as the group id, then the group and its extension attributes are
	 * stored and the group is put into the cache.
	 *
	 * @param group The <code>Group</code> object to add.
	 * @throws DataAccessException If an error occurs.
	 * @throws ObjectAlreadyExistException If <code>Group</code> already
	 *   exists in the database.
	 */
	public void add(Group group)
		throws DataAccessException, ObjectAlreadyExistException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");
		// The id always comes from the key generator and overwrites any id already set on the
		// group. Any failure, even an unchecked one, becomes a DataAccessException before anything
		// is stored.
		String groupId = null;
		try {
		  groupId = (String)RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory().getGroupKeyGenerator().getKey(group);
		  group.setId(groupId);
		} catch(Throwable ex) {
		  throw new DataAccessException(ex);
		}
		// The group row is stored first, then the extension attributes under the new id, and only
		// then is the group cached.
		getGroupManager().add(group);
		getExtAtributesManager().updateExtAttributes(group.getId(), group.getAttributes());

		try {
			// Cache failures are ignored because the database remains the source of the group. The
			// next get simply reloads it.
			getGroupCache().add(group.getId(), group);
		}catch(CacheException ce) {
			//do nothing at this time.
		}
	}

	/**
	 * Get a <code>Group</code> object from the cache or the database using it's id.
	 *
	 * @param groupId ID of the <code>Group</code> object to be retrieved.
	 * @return A <code>Group</code> object retrieved from the database.
	 * @throws ObjectNotExistException If the <code>Group</code> to be found
	 *   doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Group get(String groupId)
		throws DataAccessException, ObjectNotExistException
	{
		Group group = null;
		try {
			// A cache error is treated like a cache miss.
			group =  (Group)getGroupCache().get(groupId);
		}catch(CacheException ce) {
			//do nothing at this time.
		}
		if(group ==null) {
			// On a miss, the group is loaded from the DAO, which throws ObjectNotExistException if
			// it is absent. It is then cached under the loaded group's id.
			group = getGroupManager().get(groupId);
			try {
				getGroupCache().add(group.getId(), group);
			}catch(CacheException ce) {
				//do nothing at this time.
			}
		}
		return group;
	}

	/**
	 * Get all <code>Group</code> identities from the database.
	 *
	 * @return An iterator of identities for <code>Group</code> objects stored
	 *   in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getAllGroupIds()
		throws DataAccessException
	{
		return getGroupManager().getAllGroupIds();
	}

	/**
	 * Get all children groups using parent group's identity.
	 *
	 * @param parentGroupId Parent group's identity. Should not be null.
	 * @return An iterator of identities of <code>Group</code> objects
	 *   stored in the database, each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getChildrenIds(String parentGroupId)
		throws DataAccessException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parentGroupId, "parentGroupId");

		return getGroupManager().getChildrenIds(parentGroupId);
	}

	/**
	 * Get the extension attributes of the group from the
	 * specified resource using the group <code>Id</code>.
	 * <p>
	 * @param groupId The group Id.
	 * @return The extension attributes.
	 * @throws DataAccessException If an error occurs.
	 * @throws ObjectNotExistException If specified group doesn't exist.
	 */
	public Map getExtAttributes(String groupId)
		throws DataAccessException, ObjectNotExistException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(groupId, "groupId");

		// Unlike GroupManagerBase.getExtAttributes, this reads through the wrapped DAO. Null or
		// empty ids are rejected first.
		return getGroupManager().getExtAttributes(groupId);
	}

	private ObjectCache getGroupCache()
		throws CacheException
	{
		// The cache is created on first use from the group cache configuration. If creation fails,
		// a CacheException is thrown and the next call tries again.
		if (groupCache == null)
		{
			groupCache = CacheManager.getCacheManager().createObjectCache(RBACConfig.getRBACConfig().getGroup().getCache());
		}
		return groupCache;
	}

	/**
	 * Get group identity by it's code from the database.
	 *
	 * @return A group identity from the database.
	 * @param code Group code.
	 * @throws ObjectNotExistException If the <code>group</code> to be found
     *   doesn't exist in the database.
     * @throws DataAccessException If an error occurs.
     */
	public String getGroupIdByCode(String code)
		throws DataAccessException, ObjectNotExistException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(code, "code");

		return getGroupManager().getGroupIdByCode(code);
	}

	/**
	 * Get all groups' identities from the database using specified <code>type</code>.
	 *
	 * @param type The group <code>type</code>.
	 * @return An iterator of identities of group stored in
	 *   the database,each represents a <code>Group</code> object.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator getGroupIdsByType(String type)
		throws DataAccessException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(type, "type");

		return getGroupManager().getGroupIdsByType(type);
	}



	/**
	 * Get group dao.
	 *
	 * @return The group dao.
	 */
	private GroupManager getGroupManager()
	{
		return groupManager;
	}

	/**
	 * Get parent group id for the given group id.
	 *
	 * @param childGroupId The identity of the child group.
	 * @return The identity of parent group for the child group.
	 * @throws DataAccessException If an error occurs.
	 */
	public String getParentId(String childGroupId)
		throws DataAccessException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(childGroupId, "childGroupId");

		return getGroupManager().getParentId(childGroupId);
	}

	/**
	 * Remove a <code>Group</code> object from the database using it's identity.
     * <p>
     * Before group can be removed, all the data which related to the group
     * or it's children groups will be removed too.
     * <ul>
     * <li>User-Group-Role data which related to the group,or its children;</li>
     * <li>User-Group-Permission data which related to the group,or its children;</li>
     * <li>User data which related to the group,or its children;</li>
     * <li>Group-Group-Role data which related to the group,or its children;</li>
     * <li>Role data which related to the group,or its children;</li>
     * <li>Resource data which related to the group,or its children;</li>
     * <li>Children groups.</li>
     * </ul>
	 *
	 * @param groupId identity of group to be removed.
	 * @throws ObjectNotExistException If group (groupId) doesn't exist
	 *   in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void remove(String groupId)
		throws DataAccessException, ObjectNotExistException
	{
		// The order of removal is: extension attributes, then all descendants depth-first through
		// this same method, then the cache entry, then related records, and finally the group row.
		// So every child is gone before its parent row is removed.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId, "groupId");

		// remove the extension attributes.
		getExtAtributesManager().removeExtAttritutes(groupId);

		//Remove children recursively.
		Iterator childrenIds = getChildrenIds(groupId);
		while (childrenIds.hasNext())
		{
			String childId = (String) childrenIds.next();
			// The full remove is called for each child, so every child gets the same cascade of
			// related-data removal.
			this.remove(childId);
		}
		
		try {
			getGroupCache().remove(groupId);
		}catch(CacheException ce) {
			//do nothing at this time.
		}

		try {
			//Delete user-group-role & user-group-permission related to this group
        	getRBACManagerFactory().getUserGroupRoleManager().remove(new UserGroupRole(null, groupId, null, null, null));
        	getRBACManagerFactory().getUserGroupRoleManager().remove(new UserGroupRole(null, null, groupId, null, null));
        	// User-group-permission records are cleared only when the configuration allows
        	// granting permissions to users.
        	if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser())
			{
        	    getRBACManagerFactory().getUserGroupPermissionManager().remove(new UserGroupPermission(null, groupId, null, null, null, null));
        	    getRBACManagerFactory().getUserGroupPermissionManager().remove(new UserGroupPermission(null, null, groupId, null, null, null));
			}

        	//Delete group-group-role related to this group
        	getRBACManagerFactory().getGroupGroupRoleManager().remove(new GroupGroupRole(groupId,null,null,null,null));
        	getRBACManagerFactory().getGroupGroupRoleManager().remove(new GroupGroupRole(null,groupId,null,null,null));
        	
            //Delete roles belong to this group
        	Iterator itIds = getRBACManagerFactory().getRoleManager().getRoleIds(groupId, null);
        	while (itIds.hasNext())
        	{
                String roleId = (String) itIds.next();
            	getRBACManagerFactory().getRoleManager().remove(roleId);
        	}

            //Delete users belong to this group
        	itIds = getRBACManagerFactory().getUserManager().getUserIds(groupId);
        	while(itIds.hasNext())
        	{
				String userId = (String) itIds.next();
				getRBACManagerFactory().getUserManager().remove(userId);
        	}

        	//Delete resources belong to this group
        	itIds = getRBACManagerFactory().getResourceManager().getResourceIds(groupId);
        	while(itIds.hasNext())
        	{
				String res = (String) itIds.next();
				getRBACManagerFactory().getResourceManager().remove(res);
        	}

		}
		catch (ObjectNotExistException onee)
		{
			//DO NOTHING
		}
		catch (RBACException ex)
		{
			// Any other RBACException is rethrown as a DataAccessException. In that case the group
			// row is not removed.
			throw new DataAccessException(ex);
		}

		// Remove this group.
		getGroupManager().remove(groupId);
	}

	/**
	 * Search groups which satisfy the given name wildcard pattern from database.
	 * <p>
	 * @param name A name wildcard pattern of the groups to be found
	 * @return An iterator contains identities of <code>Group</code>objects.
	 * @throws DataAccessException If an error occurs.
	 */
	public Iterator searchGroupIdsByName(String name)
		throws DataAccessException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(name, "name");

		return getGroupManager().searchGroupIdsByName(name);
	}

	/**
	 * Update basic information of a <code>Group</code> object in the database.
	 *
	 * @param group The <code>Group</code> object that contains information to be changed.
	 * @throws ObjectNotExistException If the <code>Group</code> to be changed
	 *   doesn't exist in the database.
	 * @throws DataAccessException If an error occurs.
	 */
	public void update(Group group)
		throws DataAccessException, ObjectNotExistException
	{
		//parameter checking
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(group, "group");

		// Update basic information of group
		getGroupManager().update(group);

		// Update extension attributes of group
		getExtAtributesManager().updateExtAttributes(group.getId(), group.getAttributes());
		
		try {
			// The cache entry is replaced only after the database row and the extension attributes
			// have been updated. A cache failure is ignored.
			getGroupCache().add(group.getId(), group);
		}catch(CacheException ce) {
			//do nothing at this time.
		}
	}

/**
 * Group DAO.
 */
	private GroupManager groupManager = null;
}
