/*
 * LDAP permission store with no directory access: both id listings and the single lookup return
 * null, while add, remove and update leave state unchanged.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.Permission;
import com.pelletia.rbac.dao.PermissionManagerBase;

import java.util.Iterator;

public class LDAPPermissionManager extends PermissionManagerBase {

	public Iterator getPermissionIds() {
		return null;
	}

	public Iterator getResourcePermissionIds(String resourceId) {
		return null;
	}

	public Permission get(String permissionId) {
		return null;
	}

	public void add(Permission permission) {
		
	}

	public void remove(String permissionId) {
		
	}

	public void update(Permission permission) {
		
	}
  
}
