package com.pelletia.rbac.web;

import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.base.BaseRBACSecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * RBAC security context of the web application: holds the live session contexts, keyed by HTTP
 * session id.
 */
public class WebRBACSecurityContext extends BaseRBACSecurityContext {

	private static WebRBACSecurityContext webRBACSecurityContext = null;

	private WebRBACSecurityContext() {
		super();
	}

	public static synchronized WebRBACSecurityContext getRBACSecurityContext() {
		if (webRBACSecurityContext == null)
			webRBACSecurityContext = new WebRBACSecurityContext();
		return webRBACSecurityContext;
	}

	public RBACSessionContext getSessionContext(String sessionId) {
		return (RBACSessionContext) sessionContexts.get(sessionId);
	}

	/**
	 * A snapshot, so the caller may invalidate session contexts while iterating.
	 */
	public Iterator getSessionContexts() {
		synchronized (sessionContexts) {
			return new ArrayList(sessionContexts.values()).iterator();
		}
	}

	void addSessionContext(String sessionId, RBACSessionContext sessionContext) {
		sessionContexts.put(sessionId, sessionContext);
	}

	/**
	 * Removes the entry only if it is still the given context: when a session context replaces
	 * another in the same session, the new one is bound before the old one is unbound.
	 */
	void removeSessionContext(String sessionId, RBACSessionContext sessionContext) {
		synchronized (sessionContexts) {
			if (sessionContexts.get(sessionId) == sessionContext)
				sessionContexts.remove(sessionId);
		}
	}

	private transient Map sessionContexts = Collections.synchronizedMap(new HashMap());

	private static final long serialVersionUID = 1L;

}
