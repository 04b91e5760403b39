/*
 * Answers request-level RBAC questions from the session context: who the user is, which roles they
 * hold, and through which groups they hold the permission of the current request. Each lookup
 * first calls getSessionContext(false), and when that gives null it falls back to the anonymous
 * user or, for roles, to null.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.User;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseRBACRequestContext extends BaseRBACContext implements RBACRequestContext {
	private static final long serialVersionUID = 1L;
	protected BaseRBACRequestContext() {
	}
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.RBACRequestContext#getPermissionGroups()
	 */
	public Iterator getPermissionGroups() throws RBACException {
		// An anonymous request permission gives an empty iterator, and only a non-anonymous one
		// asks the user for their groups holding it. getRequestUser returns the anonymous user
		// when no session context is found.
		if(getRequestUser() != null){
			Permission rbacPermission = getPermission().getRbacPermission();
			if (!rbacPermission.isAnonymous()) {
				return getRequestUser().getGroups(rbacPermission);
			}else{
				return new ArrayList().iterator();
			}
		}else{
			return new ArrayList().iterator();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.RBACRequestContext#getRequestRoles()
	 */
	public Iterator getRequestRoles() {
		// Gives null rather than an empty iterator when no session context is found.
		if(getSessionContext(false) == null){
			return null;
		}else{
			return getSessionContext().getRoles();	
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.RBACRequestContext#getRequestUser()
	 */
	public User getRequestUser() {
		if(getSessionContext(false) == null){
			return AnonymousUser.getAnonymouseUser();
		}else{
			return getSessionContext().getUser();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.RBACRequestContext#getSessionContext()
	 */
	public RBACSessionContext getSessionContext() {
		// The no-argument form passes true, while the checks in this class pass false.
		return getSessionContext(true);
	}
}
