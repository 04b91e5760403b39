/*
 * Permission lookup by id, plus two listings: one of all permissions and one limited to those the
 * implementation treats as valid.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;

import java.util.Iterator;

public interface PermissionHome {
	Permission getPermission(String permissionId)throws RBACException;
	Iterator getPermissions()throws RBACException;
	Iterator getValidPermissions()throws RBACException;
}
