package com.pelletia.rbac.config;

/**
 * 多对多关系处理类的配置信息。 该配置信息均是处理多对多关系类中根关系，如：群组父子关系
 *  
 */
public class RelManagerConfig {
	
	/** 群组父子关系处理类的配置信息*/
	private String groupGroupRoleManager =
		"com.pelletia.rbac.dao.jdbc.JDBCGroupGroupRoleManager";

	/** 角色权限关系处理类的配置信息*/
	private String rolePermissionManager =
		"com.pelletia.rbac.dao.jdbc.JDBCRolePermissionManager";

	/** 用户权限关系处理类的配置信息*/
	private String userGroupPermissionManager =
		"com.pelletia.rbac.dao.jdbc.JDBCUserGroupPermissionManager";

	/** 用户群组角色关系处理类的配置信息*/
	private String userGroupRoleManager =
		"com.pelletia.rbac.dao.jdbc.JDBCUserGroupRoleManager";

	/**
	 * @return 返回群组父子关系处理类的配置信息。
	 */
	public String getGroupGroupRoleManager() {
		// Each manager defaults to its JDBC class in com.pelletia.rbac.dao.jdbc.
		return groupGroupRoleManager;
	}

	/**
	 * @return 返回角色权限关系处理类的配置信息。
	 */
	public String getRolePermissionManager() {
		return rolePermissionManager;
	}

	/**
	 * @return 返回用户权限关系处理类的配置信息。
	 */
	public String getUserGroupPermissionManager() {
		// Defaults to the JDBC user-group-permission manager. Setting null or "" replaces that
		// default.
		return userGroupPermissionManager;
	}

	/**
	 * @return 返回用户群组角色关系处理类的配置信息。
	 */
	public String getUserGroupRoleManager() {
		return userGroupRoleManager;
	}

	/**
	 * The field initializers supply the defaults, and this constructor leaves them unchanged.
	 */
	public RelManagerConfig() {
	}

	/**
	 * @param groupGroupRoleManager 要设置的 groupGroupRoleManager。
	 */
	public void setGroupGroupRoleManager(String groupGroupRoleManager) {
		this.groupGroupRoleManager = groupGroupRoleManager;
	}

	/**
	 * @param rolePermissionManager 要设置的 rolePermissionManager。
	 */
	public void setRolePermissionManager(String rolePermissionManager) {
		this.rolePermissionManager = rolePermissionManager;
	}

	/**
	 * @param userGroupPermissionManager 要设置的 userGroupPermissionManager。
	 */
	public void setUserGroupPermissionManager(String userGroupPermissionManager) {
		this.userGroupPermissionManager = userGroupPermissionManager;
	}

	/**
	 * @param userGroupRoleManager 要设置的 userGroupRoleManager。
	 */
	public void setUserGroupRoleManager(String userGroupRoleManager) {
		this.userGroupRoleManager = userGroupRoleManager;
	}
}
