/*
 * Single process-wide session context for non-web callers; it is created on the first call that
 * passes create as true and cleared by invalidate. Creation and last-access times are fixed at
 * zero, and its security context is the AppRBACSecurityContext singleton.
 */
package com.pelletia.rbac.app;

import com.pelletia.rbac.RBACSecurityContext;
import com.pelletia.rbac.base.BaseRBACSessionContext;

import java.io.Serializable;

public class AppRBACSessionContext extends BaseRBACSessionContext implements Serializable {

	private static AppRBACSessionContext appRBACSessionContext = null;

	private AppRBACSessionContext() {
		super();
	}

	public static AppRBACSessionContext getAppRBACSessionContext(boolean create) {
		// With create false and no instance yet, null is returned.
		if (create && appRBACSessionContext == null)
			appRBACSessionContext = new AppRBACSessionContext();
		return appRBACSessionContext;
	}

	public long getCreationTime() {
		return 0;
	}

	public long getLastAccessedTime() {
		return 0;
	}


	public RBACSecurityContext getSecurityContext() {
		return AppRBACSecurityContext.getRBACSecurityContext();
	}

	
	/**
	 * Drops the JVM-wide session context, and the login with it; the next one is new.
	 */
	public void invalidate() {
		appRBACSessionContext = null;
	}

	private static final long serialVersionUID = 1L;

}
