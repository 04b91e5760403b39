/*
 * Declares per-user setting storage: settings are added, updated, read and removed by user id and
 * item name, and can be listed or removed for a whole user.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.UserSetting;

import java.util.Iterator;

public interface UserSettingManager
{
	public void add(UserSetting userSetting) throws DataAccessException, ObjectAlreadyExistException;

	public UserSetting get(String userId, String itemName)
			throws DataAccessException,
				ObjectNotExistException;

	/**
	 * Called by UserManagerWrapper.remove with just the user id when a user is deleted.
	 */
	public void remove(String userId) throws DataAccessException;

	public void remove(String userId, String itemName)
			throws DataAccessException,
				ObjectNotExistException;

	public void update(UserSetting userSetting)
			throws DataAccessException,
				ObjectNotExistException;

	public Iterator get(String userId) throws DataAccessException;
}
