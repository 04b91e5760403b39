package com.pelletia.rbac.web;

import com.pelletia.rbac.AnonymousPrincipal;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.base.BaseRBACRequestContext;
import com.pelletia.rbac.jaas.RBACSecurityPermissionFactoryFacade;

import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * RBAC request context of a web request. One instance per HTTP request, kept in a request
 * attribute, so after a forward to a JSP it still answers for the original (action) request.
 */
public class WebRBACRequestContext extends BaseRBACRequestContext {

	private static final String REQUEST_CONTEXT_KEY = "com.pelletia.rbac.web.WebRBACRequestContext";

	private static final String SESSION_CONTEXT_KEY = "com.pelletia.rbac.web.WebRBACSessionContext";

	private WebRBACRequestContext(HttpServletRequest request) {
		super();
		this.request = request;
	}

	/**
	 * Returns the context of the given request, created on the first call and then taken from the
	 * request attribute.
	 */
	public static WebRBACRequestContext getRBACRequestContext(ServletRequest request) {
		WebRBACRequestContext requestContext = (WebRBACRequestContext) request.getAttribute(REQUEST_CONTEXT_KEY);
		if (requestContext == null) {
			requestContext = new WebRBACRequestContext((HttpServletRequest) request);
			request.setAttribute(REQUEST_CONTEXT_KEY, requestContext);
		}
		return requestContext;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	/**
	 * The servlet parameter map: the values are String[].
	 */
	public Map getParameterMap() {
		return request.getParameterMap();
	}

	/**
	 * The permission of the request URI without the context path. Its parameters are the first
	 * value of each request parameter. The matching RBAC permission is resolved at once, so
	 * getRbacPermission() is set without a prior permission check.
	 */
	public RBACSecurityPermission getPermission() {
		if (permission != null)
			return permission;
		try {
			permission = RBACSecurityPermissionFactoryFacade.createPermission(request.getRequestURI().substring(
					request.getContextPath().length()));
		} catch (RBACException ex) {
			throw new RuntimeException(ex);
		}
		Map parameterMap = getParameterMap();
		HashMap parameters = new HashMap();
		for (Iterator names = parameterMap.keySet().iterator(); names.hasNext();) {
			String name = (String) names.next();
			parameters.put(name, ((String[]) parameterMap.get(name))[0]);
		}
		permission.setParameters(parameters);
		resolveRbacPermission(permission);
		return permission;
	}

	public String getRequestAddr() {
		return request.getRemoteAddr();
	}

	public String getRequestHost() {
		return request.getRemoteHost();
	}

	public String getRequestURI() {
		return request.getRequestURI();
	}

	/**
	 * The session context kept in the HTTP session. With create false, returns null when there is
	 * no HTTP session or no session context in it.
	 */
	public RBACSessionContext getSessionContext(boolean create) {
		HttpSession session = request.getSession(create);
		if (session == null)
			return null;
		WebRBACSessionContext sessionContext = (WebRBACSessionContext) session.getAttribute(SESSION_CONTEXT_KEY);
		if (sessionContext == null && create) {
			sessionContext = new WebRBACSessionContext();
			sessionContext.setRequestAddr(getRequestAddr());
			sessionContext.setRequestHost(getRequestHost());
			// Binding registers the session context with the security context.
			session.setAttribute(SESSION_CONTEXT_KEY, sessionContext);
		}
		return sessionContext;
	}

	/**
	 * A security permission gets its RBAC permission only from a policy check, so it is checked
	 * once with the anonymous principal, as AccessController.getPermission does; a denial is
	 * ignored.
	 */
	private void resolveRbacPermission(RBACSecurityPermission securityPermission) {
		try {
			Principal[] principals = new Principal[1];
			principals[0] = AnonymousPrincipal.getAnonymousePrincipal();
			// Loading AccessController installs the RBAC security policy.
			ProtectionDomain protectionDomain = new ProtectionDomain(null, null,
					Class.forName("com.pelletia.rbac.AccessController").getClassLoader(), principals);
			AccessControlContext accessControlContext = new AccessControlContext(
					new ProtectionDomain[] { protectionDomain });
			accessControlContext.checkPermission(securityPermission);
		} catch (AccessControlException ex) {
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private transient HttpServletRequest request;
	private RBACSecurityPermission permission = null;

	private static final long serialVersionUID = 1L;

}
