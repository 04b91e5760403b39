/*
 * Identifies a user by an authentication type and a login name, both trimmed, joined by getName
 * into "type.userId". equals and hashCode both work on that joined string, so two principals match
 * when their joined names are equal. toString shows only the login name.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Principal;

/**
 * 用于标识用户的主体对象。标识用户的主体由认证类型和用户登录名组成，如：0.user
 */
public class UserPrincipal implements Principal {

	/** 认证类型 */
	private String authenticateType = null;

	private static final long serialVersionUID = 1L;

	/** 用户登录名 */
	private String userId = null;

	/**
	 * @param userId 用户登录名。
	 */
	public UserPrincipal(String userId) {
		this(userId, null);
	}

	/**
	 * @param userId 用户登录名。
	 * @param authenticateType 认证类型，如果为 null，将指定 "0" 类型。
	 */
	public UserPrincipal(String userId, String authenticateType) {
		super();

		// A null userId becomes empty and a null type becomes "0". So new UserPrincipal(" bob ")
		// stores "bob" and its name is "0.bob".
		if (null == userId)
			userId = "";
		if (null == authenticateType)
			authenticateType = "0";
		this.userId = userId.trim();
		this.authenticateType = authenticateType.trim();
	}

	/**
	 * 是否与另外一个主体等价
	 *  
	 */
	public boolean equals(Object another) {
		// Comparison is by joined name only, so any other Principal implementation never equals
		// this one.
		if (another instanceof UserPrincipal)
			return getName().equals(((UserPrincipal) another).getName());
		else
			return false;
	}

	/**
	 * 获得认证方式
	 *  
	 */
	public String getAuthenticateType() {
		return authenticateType;
	}

	/**
	 * 获得主体名称
	 *  
	 */
	public String getName() {
		StringBuffer result = new StringBuffer();
		result.append(authenticateType).append(".").append(userId);
		return result.toString();
	}

	/**
	 * 获得用户登录名，返回去除首尾空白后的值。
	 */
	public String getUserId() {
		return userId;
	}

	public int hashCode() {
		// Uses the same string as equals, which keeps the two consistent for hash-based
		// collections.
		return getName().hashCode();
	}

	public String toString() {
		return userId;
	}
}
