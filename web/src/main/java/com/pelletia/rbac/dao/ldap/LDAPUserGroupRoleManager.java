/*
 * LDAP store for user-group role links with no directory access: exist gives false, get gives
 * null, and add, remove and updateType leave everything as it was.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.dao.UserGroupRole;
import com.pelletia.rbac.dao.UserGroupRoleManagerBase;

import java.util.Iterator;

public class LDAPUserGroupRoleManager extends UserGroupRoleManagerBase {

	public boolean exist(UserGroupRole userGroupRole) {
		return false;
	}

	public void add(UserGroupRole userGroupRole) {
    
	}

	public void remove(UserGroupRole userGroupRole) {
    
	}

	public void updateType(UserGroupRole userGroupRole) {
    
	}

	public Iterator get(UserGroupRole userGroupRole) {
		return null;
	}

}
