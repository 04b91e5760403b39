/*
 * Abstract base combining RBACBaseManager with the UserSettingManager contract, adding no
 * behavior.
 */
package com.pelletia.rbac.dao;

public abstract class UserSettingManagerBase extends RBACBaseManager
		implements
			UserSettingManager
{
	public UserSettingManagerBase()
	{
		super();
	}
}
