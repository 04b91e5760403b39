/*
 * Puts a cache in front of another UserSettingManager for single-setting reads. add and update
 * store through the wrapped manager and then cache the setting, the single-item remove evicts its
 * entry before deleting, and reads try the cache before the store. Cache errors are ignored
 * throughout, so the wrapped manager alone decides success or failure.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.config.RBACConfig;

import java.util.Iterator;

public class UserSettingManagerWrapper extends UserSettingManagerBase
{
	// settings cache, keyed by "userId.itemName"
	private ObjectCache			cache = null;
	// underlying manager that persists the settings
	private UserSettingManager	userSettingManager = null;

	/**
	 * The wrapped manager is kept as given and does the actual storage.
	 */
	public UserSettingManagerWrapper(UserSettingManager userSettingManager)
	{
		super();
		this.userSettingManager = userSettingManager;
	}

	public void add(UserSetting userSetting) throws ObjectAlreadyExistException, DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userSetting, "userSetting");
		// Stored first, so a setting that is not stored is not cached.
		getUserSettingManager().add(userSetting);
		try
		{
			// A setting for user u1 and item theme is cached under u1.theme.
			getCache().add(
					new StringBuffer().append(userSetting.getUserId()).append(".").append(
							userSetting.getItemName()).toString(),
					userSetting);
		}
		catch (Exception ex)
		{
		}

	}

	public UserSetting get(String userId, String ItemName)
			throws ObjectNotExistException,
				DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(ItemName, "ItemName");
		// try the cache first, then the underlying manager
		UserSetting userSetting = null;
		try
		{
			userSetting = ((UserSetting) getCache().get(
					new StringBuffer().append(userId).append(".").append(ItemName).toString()));
		}
		catch (Exception ex)
		{
		}
		// A setting read from the wrapped manager on a miss is returned without being cached; only
		// add and update fill the cache.
		if (userSetting == null)
		{
			userSetting = getUserSettingManager().get(userId, ItemName);
		}
		return userSetting;
	}

	public Iterator get(String userId) throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		// Listing all settings of a user always goes to the wrapped manager.
		return getUserSettingManager().get(userId);
	}

	/**
	 * Built lazily from the user section of the RBAC configuration.
	 */
	private ObjectCache getCache() throws CacheException
	{
		if (cache == null)
			cache = CacheManager.getCacheManager().createObjectCache(
					RBACConfig.getRBACConfig().getUser().getCache());
		return cache;
	}

	private UserSettingManager getUserSettingManager()
	{
		return userSettingManager;
	}

	public void remove(String userId, String itemName)
			throws DataAccessException,
				ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(itemName, "itemName");
		try
		{
			// Evicted before the store call, so the entry is gone even when the wrapped remove
			// throws ObjectNotExistException.
			getCache().remove(
					new StringBuffer().append(userId).append(".").append(itemName).toString());
		}
		catch (Exception ex)
		{
		}
		getUserSettingManager().remove(userId, itemName);
	}

	public void remove(String userId) throws DataAccessException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userId, "userId");
		// the cache cannot be cleared per user, so it is cleared entirely
		try
		{
			getCache().clear();
		}
		catch (CacheException ex1)
		{
		}
		getUserSettingManager().remove(userId);
	}

	public void update(UserSetting userSetting)
			throws DataAccessException,
				ObjectNotExistException
	{
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userSetting, "userSetting");
		try
		{
			// The old entry is dropped before storing; if the wrapped update throws, the method
			// exits with the entry absent, and only a successful update re-caches the new value.
			getCache().remove(
					new StringBuffer().append(userSetting.getUserId()).append(".").append(
							userSetting.getItemName()).toString());
		}
		catch (Exception ex)
		{
		}
		getUserSettingManager().update(userSetting);
		try
		{
			getCache().add(
					new StringBuffer().append(userSetting.getUserId()).append(".").append(
							userSetting.getItemName()).toString(),
					userSetting);
		}
		catch (Exception ex)
		{
		}
	}
}
