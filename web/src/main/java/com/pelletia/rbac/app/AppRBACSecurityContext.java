/*
 * Lazily created process-wide security context for callers outside a web container. Every session
 * id maps to the same AppRBACSessionContext, which is created on demand, and the session list
 * holds only that one entry.
 */
package com.pelletia.rbac.app;

import com.pelletia.rbac.RBACSecurityContext;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.base.BaseRBACSecurityContext;

import java.util.ArrayList;
import java.util.Iterator;

public class AppRBACSecurityContext extends BaseRBACSecurityContext {

	private static AppRBACSecurityContext appRBACSecurityContext = null;

	private AppRBACSecurityContext() {
		super();
	}

	/**
	 * Synchronized, so concurrent first callers end up with one shared instance.
	 */
	public static synchronized RBACSecurityContext getRBACSecurityContext() {
		if (appRBACSecurityContext == null)
			appRBACSecurityContext = new AppRBACSecurityContext();
		return appRBACSecurityContext;
	}

	public RBACSessionContext getSessionContext(String sessionId) {
		return AppRBACSessionContext.getAppRBACSessionContext(true);
	}


	/* (non-Javadoc)
	 * @see com.pelletia.rbac.RBACSecurityContext#getSessionContexts()
	 */
	public Iterator getSessionContexts() {
		ArrayList list = new ArrayList();
		list.add(AppRBACSessionContext.getAppRBACSessionContext(true));
		return list.iterator();
	}

	private static final long serialVersionUID = 1L;

}
