/*
 * Finds and invalidates the session contexts of a given user by scanning getSessionContexts and
 * comparing each context's user id with the one asked for.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.RBACSecurityContext;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseRBACSecurityContext extends BaseRBACContext implements RBACSecurityContext,Serializable {
	private static final long	serialVersionUID	= 1L;
    
	/**
	 * A null, empty or whitespace-only id is rejected, and contexts without a user are skipped.
	 * The matches are copied into a new list before it is returned.
	 */
	public Iterator findSessionContexts(String userId) {
		if ((userId == null) || userId.trim().equals("")) {
			throw new IllegalArgumentException(
					"Parameter 'userId' cannot be null or empty!");
		}		

		RBACSessionContext rbacSessionContext = null;
		User user = null;
		ArrayList userRBACSessionContexts = new ArrayList();
		for (Iterator sessionContexts = getSessionContexts(); sessionContexts.hasNext();) {
			rbacSessionContext = (RBACSessionContext) sessionContexts.next();
			user = rbacSessionContext.getUser();
			if ((user != null) && user.getId().equals(userId)) {
				userRBACSessionContexts.add(rbacSessionContext);
			}
		}
		return userRBACSessionContexts.iterator();
	}
	
	/**
	 * 废除登录用户的所有Session Context
	 * 
	 */
	public void invalidateSessionContext(String userId,RBACSessionContext exceptionSession) {
		// A null or empty id returns silently, while a whitespace-only id is still compared
		// against each context.
		if((userId == null) || (userId.length() == 0)){
			return;
		}else{
			Iterator sessions = getSessionContexts();
			while (sessions.hasNext()) {
				RBACSessionContext rbacSession = (RBACSessionContext) sessions.next();
				if((rbacSession.getUser() != null) && userId.equals(rbacSession.getUser().getId())){
					// The excluded session is matched by reference, so passing null invalidates
					// every session of the user.
					if(rbacSession != exceptionSession){
						rbacSession.invalidate();
					}
				}
			}
		}
	}
}
