package com.pelletia.rbac.web;

import com.pelletia.rbac.RBACSecurityContext;
import com.pelletia.rbac.base.BaseRBACSessionContext;

import java.io.Serializable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.servlet.http.HttpSessionEvent;

/**
 * RBAC session context of one HTTP session, kept as an attribute of that session. It registers
 * itself with the security context when bound to the session and unregisters when unbound
 * (invalidate, timeout or replacement). A session restored by the container (persisted sessions)
 * is not bound again but activated, so activation registers it the same way.
 */
public class WebRBACSessionContext extends BaseRBACSessionContext implements Serializable, HttpSessionBindingListener,
		HttpSessionActivationListener {

	WebRBACSessionContext() {
		super();
	}

	public long getCreationTime() {
		return httpSession.getCreationTime();
	}

	public long getLastAccessedTime() {
		return httpSession.getLastAccessedTime();
	}

	public RBACSecurityContext getSecurityContext() {
		return WebRBACSecurityContext.getRBACSecurityContext();
	}

	/**
	 * Invalidates the HTTP session, which drops this context and the login with it. A session that
	 * is already invalid is ignored.
	 */
	public void invalidate() {
		try {
			httpSession.invalidate();
		} catch (IllegalStateException ex) {
		}
	}

	public void valueBound(HttpSessionBindingEvent event) {
		register(event.getSession());
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		WebRBACSecurityContext.getRBACSecurityContext().removeSessionContext(sessionId, this);
	}

	public void sessionDidActivate(HttpSessionEvent event) {
		register(event.getSession());
	}

	public void sessionWillPassivate(HttpSessionEvent event) {
		WebRBACSecurityContext.getRBACSecurityContext().removeSessionContext(sessionId, this);
	}

	private void register(HttpSession session) {
		httpSession = session;
		sessionId = session.getId();
		WebRBACSecurityContext.getRBACSecurityContext().addSessionContext(sessionId, this);
	}

	private transient HttpSession httpSession = null;
	private String sessionId = null;

	private static final long serialVersionUID = 1L;

}
