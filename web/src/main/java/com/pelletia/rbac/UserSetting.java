package com.pelletia.rbac;

import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;

/**
 * This interface represents a user setting in RBAC model.<br>
 * a user can have several settings.
 */
public interface UserSetting extends PersistentObject, Serializable {	
	/**
	 * Setting names for use with User.getUserSetting and removeUserSetting.
	 */
	public static final String USER_SETTING_CURRENT_ROLE="com.pelletia.rbac.usersetting.role";
	public static final String USER_SETTING_CURRENT_STYLE="com.pelletia.rbac.usersetting.style";

	/**
	 * Get user id.
	 * 
	 * @return user id.
	 */
	String getUserId();

	/**
	 * Get user setting name.
	 * 
	 * @return user setting name.
	 */
	String getItemName();

	/**
	 * Get user setting value.
	 * 
	 * @return user setting value.
	 */
	String getItemValue();	
}
