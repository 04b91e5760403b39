/*
 * LDAP role store whose methods leave the directory untouched: the parent lookup yields an empty
 * string, the public, child and scoped listings and get yield null, and add, remove and update are
 * empty.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.dao.RoleManagerBase;

import java.util.Iterator;

public class LDAPRoleManager extends RoleManagerBase {

	public String getParentId(String roleId) {
		return "";
	}

	public Iterator getPublicRoleIds() {
		return null;
	}

	public Iterator getChildrenIds(String parentRoleId) {
		return null;
	}

	/**
	 * The scopes array is not read, so null or empty arrays behave the same.
	 */
	public Iterator getRoleIds(String groupId, JavaLikeScope[] scopes) {
		return null;
	}

	public Role get(String roleId) {
		return null;
	}

	public void add(Role role) {
		
	}

	public void remove(String roleId) {
		
	}

	public void update(Role role) {
		
	}
  
}
