/*
 * LDAP role-permission link store with no directory work: exist reports false and get returns null
 * for any link, while add and the three removal methods do nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.dao.RolePermission;
import com.pelletia.rbac.dao.RolePermissionManagerBase;

import java.util.Iterator;

public class LDAPRolePermissionManager extends RolePermissionManagerBase {

	public boolean exist(RolePermission rolePermission) {
		return false;
	}

	public void add(RolePermission rolePermission) {
    
	}

	public void remove(RolePermission rolePermission) {
    
	}
	/**
	 * Removing by role id or by permission id has no effect either.
	 */
	public void removeByRole(String roleId) {
    
	}
	
	public void removeByPermission(String permissionId) {
    
	}

	public Iterator get(RolePermission rolePermission) {
		return null;
	}

}
