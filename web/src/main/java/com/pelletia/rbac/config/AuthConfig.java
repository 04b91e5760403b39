/*
 * Holds the authentication settings as a bean: class names for the callback handler, login module
 * and certificate manager, several login and grant flags, the user permission cache config, the
 * security permission factory map and the JAAS map. Every accessor reads or writes its field
 * directly, except getRBACSecurityPermissionFactoryConfigs. That getter creates and keeps an empty
 * HashMap whenever it finds none. Anonymous login and anonymous access to uncontrolled URIs start
 * true, and every other boolean flag starts false.
 */
package com.pelletia.rbac.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证配置的 JavaBean。
 *  
 */
public class AuthConfig {

	/** 登录回调处理类*/
	private String callbackHandlerClassName = "com.pelletia.rbac.jaas.BaseCallbackHandler";
	
	/** 加载证书对象的类名。*/
	private String certificateManagerClassName = null;

	/** 允许匿名（未经认证就能访问）登录*/
	private boolean anonymouseLogin = true;

	/** 对不受控制的 URI 是否允许匿名访问。*/
	private boolean outControlURIAnonymouseAccess = true;

	/** 是否考虑用户登录IP*/
	private boolean ipBound = false;

	/** 是否互斥登录*/
	private boolean mutexLogin = false;

	/** 群组成员是否具有该群组的角色 */
	private boolean memberGrantGroupMemberRole = false; 

	/** 是否允许用户只能用一个角色登录系统*/
	private boolean singleRoleLogin = false;

	/** 子角色是否继承父角色的权限*/
	private boolean hasDescentRolePermssions = false;

	/** 登录模块类*/
	private String loginModuleName = "com.pelletia.rbac.loginModule";

	/** 在不同用户库之间用一个用户登录名表示同一个用户*/
	private boolean loginNameGroupUnique = false;

	/** 缓存用户的权限信息*/
	private CacheConfig userPermissionsCache = null;

	/** 认证凭证类*/
	private Map RBACSecurityPermissionFactoryConfigs = null;

	/** JAAS,登录配置*/
	private Map jaasConfig = null;

	/** 
	 * 赋予用户权限，而不是由角色赋权。
	 * true:允许用户直接被赋予权限
	 * false:只允许用户通过角色来获得权限
	 * */
	private boolean grantPermissionToUser = false;

	/** 
	 * 是否开启抗重放攻击机制
	 */
	private boolean replayAttachDefenseEnable = false;

	/**
	 * 获得回调处理类类名
	 * @return
	 */
	public String getCallbackHandlerClassName() {
		// Returns the BaseCallbackHandler class name until setCallbackHandlerClassName replaces
		// it. If null was set, it returns null.
		return callbackHandlerClassName;
	}

	/**
	 * @return 返回证书管理器类名
	 */
	public String getCertificateManagerClassName() {
		// Null until set, because this field has no default class name.
		return certificateManagerClassName;
	}

	/** 
	 * 获得 JAAS 信息
	 */
	public Map getJaasConfig() {
		// Null until setJaasConfig runs. The map passed in is stored as is, so later changes made
		// through the caller's reference show here.
		return jaasConfig;
	}

	/**
	 * 获得登录模块类名。
	 * @return
	 */
	public String getLoginModuleName() {
		// Defaults to "com.pelletia.rbac.loginModule".
		return loginModuleName;
	}

	/**
	 * @return 返回认证凭证类，未设置时返回新建的空集合
	 */
	public Map getRBACSecurityPermissionFactoryConfigs() {
		// Because the map is created on first read, this getter never returns null. Entries added
		// to the returned map stay in this config. After
		// setRBACSecurityPermissionFactoryConfigs(null), the next read starts a new empty map.
		if (RBACSecurityPermissionFactoryConfigs == null) {
			RBACSecurityPermissionFactoryConfigs = new HashMap();
		}
		return RBACSecurityPermissionFactoryConfigs;
	}

	/**
	 * 获得用户权限集合缓存配置信息
	 * @return
	 */
	public CacheConfig getUserPermissionsCache() {
		// Null until setUserPermissionsCache runs, so callers must handle the case with no cache
		// config.
		return userPermissionsCache;
	}

	/**
	 * 是否是允许匿名登录
	 */
	public boolean isAnonymouseLogin() {
		// True unless setAnonymouseLogin(false) was called.
		return anonymouseLogin;
	}

	/**
	 * @return true:赋予用户权限，而不是由角色赋权。
	 */
	public boolean isGrantPermissionToUser() {
		// False by default, which means permissions come only through roles.
		return grantPermissionToUser;
	}

	/**
	 * @return 子角色是否继承父角色的权限
	 */
	public boolean isHasDescentRolePermssions() {
		// False by default, so child roles get no permissions from parent roles unless this is
		// switched on.
		return hasDescentRolePermssions;
	}

	/**
	 * 获得是否限制IP登录。true:只能通过绑定的IP登录到系统。
	 * @return
	 */
	public boolean isIpBound() {
		// False by default, so no IP restriction applies.
		return ipBound;
	}

	/**
	 * @return 在不同用户库之间用一个用户登录名表示同一个用户
	 */
	public boolean isLoginNameGroupUnique() {
		return loginNameGroupUnique;
	}

	/**
	 * @return 群组成员是否具有该群组下的角色
	 */
	public boolean isMemberGrantGroupMemberRole() {
		return memberGrantGroupMemberRole;
	}

	/**
	 * 是否互斥登录。
	 * @return
	 */
	public boolean isMutexLogin() {
		return mutexLogin;
	}

	/**
	 * @return 对不受控制的 URI 是否允许匿名访问。
	 */
	public boolean isOutControlURIAnonymouseAccess() {
		// True by default, like anonymouseLogin.
		return outControlURIAnonymouseAccess;
	}

	/**
	 * @return 是否开启抗重放攻击机制
	 */
	public boolean isReplayAttachDefenseEnable() {
		// False by default.
		return replayAttachDefenseEnable;
	}

	/**
	 * @return 返回是否允许只能用一个角色登录到系统
	 */
	public boolean isSingleRoleLogin() {
		return singleRoleLogin;
	}

	/**
	 * @param b
	 */
	public void setAnonymouseLogin(boolean b) {
		anonymouseLogin = b;
	}

	/**
	 * @param string
	 */
	public void setCallbackHandlerClassName(String string) {
		// Passing null replaces the default handler class name with null.
		callbackHandlerClassName = string;
	}

	/**
	 *设置证书管理器类名
	 */
	public void setCertificateManagerClassName(String certFetcherClassName) {
		this.certificateManagerClassName = certFetcherClassName;
	}

	/**
	 * @param grantPermissionToUser boolean
	 */
	public void setGrantPermissionToUser(boolean grantPermissionToUser) {
		this.grantPermissionToUser = grantPermissionToUser;
	}

	/**
	 * @param b
	 */
	public void setHasDescentRolePermssions(boolean b) {
		hasDescentRolePermssions = b;
	}

	/**
	 * 设置是否限制IP登录
	 * @param ipBound
	 */
	public void setIpBound(boolean ipBound) {
		this.ipBound = ipBound;
	}

	/**
	 * 设置 JAAS 配置信息
	 * @param jaasConfig
	 */
	public void setJaasConfig(Map jaasConfig) {
		this.jaasConfig = jaasConfig;
	}

	/**
	 * 设置登录模块类名
	 * @param string
	 */
	public void setLoginModuleName(String string) {
		// Passing null replaces the default login module name with null.
		loginModuleName = string;
	}

	/**
	 * @param loginNameGroupUnique boolean
	 */
	public void setLoginNameGroupUnique(boolean loginNameGroupUnique) {
		this.loginNameGroupUnique = loginNameGroupUnique;
	}

	/**
	 * @param memeberGrantGroupMemberRole
	 */
	public void setMemberGrantGroupMemberRole(boolean memeberGrantGroupMemberRole) {
		this.memberGrantGroupMemberRole = memeberGrantGroupMemberRole;
	}
	/**
	 * 设置是否互斥登录
	 * @param mutexLogin
	 */
	public void setMutexLogin(boolean mutexLogin) {
		this.mutexLogin = mutexLogin;
	}

	/**
	 * @param outControlURIAnonymouseAccess
	 */
	public void setOutControlURIAnonymouseAccess(boolean outControlURIAnonymouseAccess) {
		this.outControlURIAnonymouseAccess = outControlURIAnonymouseAccess;
	}

	/**
	 * @param factorys
	 */
	public void setRBACSecurityPermissionFactoryConfigs(Map factorys) {
		// The given map is kept by reference. A null here is replaced by a new empty map on the
		// next get.
		RBACSecurityPermissionFactoryConfigs = factorys;
	}

	/**
	 * @param replayAttachDefenseEnable 要设置的 replayAttachDefenseEnable。
	 */
	public void setReplayAttachDefenseEnable(boolean replayAttachDefenseEnable) {
		this.replayAttachDefenseEnable = replayAttachDefenseEnable;
	}

	/**
	 * @param singleRoleLogin
	 */
	public void setSingleRoleLogin(boolean singleRoleLogin) {
		this.singleRoleLogin = singleRoleLogin;
	}

	/**
	 * 设置用户权限集合缓存配置信息
	 * @param cache
	 */
	public void setUserPermissionsCache(CacheConfig cache) {
		// Passing null removes the cache config, and getUserPermissionsCache then returns null.
		this.userPermissionsCache = cache;
	}


}
