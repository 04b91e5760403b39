/*
 * Decorates another UserManager with an object cache of users keyed by user id, and adds key
 * generation on add, extended-attribute upkeep and cleanup of a user's dependent records on
 * removal. Writes go to the wrapped manager first and refresh the cache afterwards. Every cache
 * error is swallowed, so the cache can speed reads up but never fails an operation.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Principal;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public class UserManagerWrapper extends UserManagerBase
{
	private ObjectCache	cache = null;

	private UserManager	userManager = null;

	UserManagerWrapper(UserManager userManager)
	{
		super();
		this.userManager = userManager;
	}

	public void add(User user) throws DataAccessException, ObjectAlreadyExistException
	{
		try
		{
			// The id comes from the configured user key generator, not from the caller; any
			// Throwable there, including Errors, is turned into a DataAccessException before
			// anything is stored.
			user.setId((String) RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory()
					.getUserKeyGenerator().getKey(user));
		}
		catch (Throwable ex)
		{
			throw new DataAccessException(ex);
		}
		getUserManager().add(user);
		// Attributes are written under the newly generated id, so this step follows setId and the
		// store call.
		getExtAtributesManager().updateExtAttributes(user.getId(), user.getAttributes());
		try
		{
			getCache().add(user.getId(), user);
		}
		catch (Exception ex)
		{
		}
	}

	public User get(String groupId, String loginName) throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(loginName, "loginName");
		User user = null;
		String userId = null;
		if (userId == null)
		{
			user = getUserManager().get(groupId, loginName);
			try
			{
				getCache().add(user.getId(), user);
			}
			catch (Exception ex1)
			{
			}
		}
		else
		{
			user = get(userId);
		}

		return user;
	}

	public User get(String userId) throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		User user = null;
		try
		{
			// A cache failure is treated as a miss and falls through to the wrapped manager, whose
			// result is then cached under userId.
			user = (User) getCache().get(userId);
		}
		catch (Exception ex)
		{
		}
		if (user == null)
		{
			user = getUserManager().get(userId);
			try
			{
				getCache().add(userId, user);
			}
			catch (Exception ex)
			{
			}
		}
		return user;
	}

	public User get(Principal principal) throws DataAccessException, ObjectNotExistException
	{
		// Bypasses the cache for both reading and filling.
		return getUserManager().get(principal);
	}

	/**
	 * Created on first use from the user cache configuration and then kept.
	 */
	private ObjectCache getCache() throws CacheException
	{
		if (cache == null)
		{
			cache = CacheManager.getCacheManager().createObjectCache(
					RBACConfig.getRBACConfig().getUser().getCache());
		}
		return cache;
	}

	public PageResult getUserIds(String groupId, PageCondition pageCondition)
			throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId, "groupId");
		return getUserManager().getUserIds(groupId, pageCondition);
	}

	public java.util.Iterator getUserIds(String groupId)
			throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId, "groupId");
		return getUserManager().getUserIds(groupId);
	}

	private UserManager getUserManager()
	{
		return userManager;
	}

	public void remove(String userId) throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		try
		{
			// Evicted first, so the cached copy is gone even if a later step throws.
			getCache().remove(userId);
		}
		catch (Exception ex)
		{
		}
		// Permission grants are cleaned up only when the configuration allows granting permissions
		// to users; the filter sets only the user id.
		if (RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser())
		{
			try
			{
				getRBACManagerFactory().getUserGroupPermissionManager().remove(
						new UserGroupPermission(userId, null, null, null, null, null));
			}
			catch (RBACException ex1)
			{
				throw new DataAccessException(ex1);
			}
		}
		try
		{
			getRBACManagerFactory().getUserSettingManager().remove(userId);
			getExtAtributesManager().removeExtAttritutes(userId);
			// Removes the group/role assignments matched by a filter carrying only this user id;
			// the user record itself is deleted last, after settings, extended attributes and
			// assignments.
			getRBACManagerFactory().getUserGroupRoleManager().remove(
					new UserGroupRole(userId, null, null, null, null));

		}
		catch (RBACException ex1)
		{
			throw new DataAccessException(ex1);
		}
		getUserManager().remove(userId);
	}

	public void remove(Principal principal) throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(principal, "principal");
		User user = getUserManager().get(principal);
		// If the lookup returns null, nothing is removed.
		if (user != null)
			remove(user.getId());
	}

	public void update(User user) throws DataAccessException, ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(user, "user");
		getUserManager().update(user);
		getExtAtributesManager().updateExtAttributes(user.getId(), user.getAttributes());
		try
		{
			getCache().add(user.getId(), user);
		}
		catch (Exception ex)
		{
		}
	}
}
