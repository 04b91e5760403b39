package com.pelletia.rbac.util;

import com.pelletia.rbac.User;

import java.util.EventObject;

/**
 * 权限变化事件。user 为权限发生变化的用户，为 null 时表示所有用户的权限都可能变化。
 */
public class PermissionsChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private User user = null;

	/**
	 * @param source 事件源
	 * @param user 权限变化的用户，null 表示全局变化
	 */
	public PermissionsChangeEvent(Object source, User user) {
		super(source);
		this.user = user;
	}

	/**
	 * @return 权限变化的用户，全局变化时为 null
	 */
	public User getUser() {
		return user;
	}
}
