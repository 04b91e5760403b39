/*
 * Role access: a membership role, a role by id, or every role through an iterator.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;

import java.util.Iterator;

public interface RoleHome {
	Role getMembership()throws RBACException;
	Role getRole(String roleId)throws RBACException;
	Iterator getRoles()throws RBACException;
}
