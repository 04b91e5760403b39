/*
 * Top-level RBAC configuration bean. It holds data source names, audit settings, an AuthConfig,
 * one EntityConfig per managed kind (user, user setting, group, role, resource, permission, menu,
 * manager domain, access log) and a RelManagerConfig. getRBACConfig loads the bean named "rbac"
 * from Config on first call and keeps it in a static field, so later calls return that same
 * instance. The other accessors only read or write fields.
 */
package com.pelletia.rbac.config;

import com.pelletia.commons.config.Config;

/**
 * RBAC 配置信息 JavaBean。
 *  
 */
public class RBACConfig {
	/** 持久访问对象日志管理的配置信息*/
	private EntityConfig accessLog = null;
	
	/** 审计错误文件名 */
	private String errorFileName = "";
	
	/** 是否审计日志*/
	private boolean audit = false;

	/** 审计日志最大数量*/
	private int auditMaxSize = Integer.MAX_VALUE;

	/** 用户的认证配置信息*/
	private AuthConfig auth = null;

	/** 业务数据处理信息源*/
	private String dataSource = "";

	/** 群组处理信息源*/
	private String groupUserDataSource = "";

	/** 群组相关的配置信息*/
	private EntityConfig group = null;

	/** 用户相关的配置信息*/
	private EntityConfig user = null;

	/** 用户配置相关的配置信息*/
	private EntityConfig userSetting = null;

	/** 角色相关的配置信息*/
	private EntityConfig role = null;

	/** 资源相关的配置信息*/
	private EntityConfig resource = null;

	/** 权限相关的配置信息*/
	private EntityConfig permission = null;

	/** 菜单相关的配置信息*/
	private EntityConfig menu = null;
	
	/** 管理域相关的配置信息*/
	private EntityConfig managerDomain = null;

	/** 多对多关系处理类相关的配置信息*/
	private RelManagerConfig relManagers = null;

	/** 持有对 rbacConfig 引用*/
	private static RBACConfig rbacConfig = null;
	
	/**
	 * 默认构造函数
	 */
	public RBACConfig() {
	}

	/**
	 * 获得持久访问对象日志管理的配置信息
	 * @return
	 */
	public EntityConfig getAccessLog() {
		// Null until setAccessLog runs.
		return accessLog;
	}
	/**
	 * 获得审计日志最大数量
	 * @return
	 */
	public int getAuditMaxSize() {
		// Defaults to Integer.MAX_VALUE, so no smaller limit applies unless setAuditMaxSize is
		// called.
		return auditMaxSize;
	}
	/**
	 * @return 返回认证配置信息。
	 */
	public AuthConfig getAuth() {
		// Null until setAuth runs, so code reading authentication flags needs this set first.
		return auth;
	}

	/**
	 * @return 返回业务数据处理信息源
	 */
	public String getDataSource() {
		// Defaults to an empty string, not null.
		return dataSource;
	}

	/**
	 * 获得审计错误文件名
	 * @return
	 */
	public String getErrorFileName() {
		return errorFileName;
	}

	/**
	 * @return 返回管理的群组的配置信息。
	 */
	public EntityConfig getGroup() {
		return group;
	}

	/**
	 * 获得群组处理信息源
	 * @return
	 */
	public String getGroupUserDataSource() {
		// Also defaults to an empty string.
		return groupUserDataSource;
	}

	/**
	 * 获得管理的域配置信息。
	 */
	public EntityConfig getManagerDomain() {
		return managerDomain;
	}

	/**
	 * @return 返回管理的菜单的配置信息。
	 */
	public EntityConfig getMenu() {
		return menu;
	}

	/**
	 * @return 返回管理的权限的配置信息。
	 */
	public EntityConfig getPermission() {
		return permission;
	}

	/**
	 * 获得 RBAC 的配置信息
	 * @return 返回 RBAC 的配置信息。
	 */
	public static RBACConfig getRBACConfig() {
		// The first call fetches the "rbac" bean and caches it. If Config returns null, nothing is
		// cached and the next call fetches again. The cast throws ClassCastException if the bean
		// is of another type.
		if (rbacConfig == null)
			rbacConfig = (RBACConfig) Config.getBean("rbac");
		return rbacConfig;
	}

	/**
	 * 获得多对多关系的配置信息。
	 */
	public RelManagerConfig getRelManagers() {
		// Null until setRelManagers runs, even though each RelManagerConfig field has a default
		// class name.
		return relManagers;
	}

	public EntityConfig getResource() {
		return resource;
	}

	public EntityConfig getRole() {
		return role;
	}

	public EntityConfig getUser() {
		return user;
	}

	/**
	 * 获得管理的用户配置的配置信息。
	 */
	public EntityConfig getUserSetting() {
		return userSetting;
	}

	/**
	 * False by default.
	 */
	public boolean isAudit() {
		return audit;
	}

	public void setAccessLog(EntityConfig accessLog) {
		this.accessLog = accessLog;
	}

	public void setAudit(boolean audit) {
		this.audit = audit;
	}

	/**
	 * Replaces the Integer.MAX_VALUE default.
	 */
	public void setAuditMaxSize(int auditMaxSize) {
		this.auditMaxSize = auditMaxSize;
	}
	/**
	 * @param authenticate 要设置的 authenticate。
	 */
	public void setAuth(AuthConfig authenticate) {
		// The same AuthConfig instance is returned by getAuth, so changes made through either
		// reference are shared.
		this.auth = authenticate;
	}

	/**
	 * @param string
	 */
	public void setDataSource(String string) {
		dataSource = string;
	}

	/**
	 * 设置审计错误文件名
	 * @param errorFileName
	 */
	public void setErrorFileName(String errorFileName) {
		// Passing null replaces the empty-string default with null.
		this.errorFileName = errorFileName;
	}

	public void setGroup(EntityConfig group) {
		this.group = group;
	}

	public void setGroupUserDataSource(String string) {
		groupUserDataSource = string;
	}

	/**
	 * 设置管理的域配置信息
	 */
	public void setManagerDomain(EntityConfig managerDomain) {
		this.managerDomain = managerDomain;
	}

	public void setMenu(EntityConfig menu) {
		this.menu = menu;
	}

	public void setPermission(EntityConfig permission) {
		this.permission = permission;
	}

	public void setRelManagers(RelManagerConfig relManagers) {
		this.relManagers = relManagers;
	}

	public void setResource(EntityConfig resource) {
		this.resource = resource;
	}

	public void setRole(EntityConfig role) {
		this.role = role;
	}

	public void setUser(EntityConfig user) {
		this.user = user;
	}
	/**
	 * @param userSetting The userSetting to set.
	 */
	public void setUserSetting(EntityConfig userSetting) {
		this.userSetting = userSetting;
	}
}
