/*
 * Request context for code running outside a web request: parameters live in an in-memory map
 * filled through setParameter, and the permission being checked is named by the constructor's
 * string. getPermission builds that permission once through the factory facade, hands it the
 * parameter map and caches it, rethrowing an RBACException unchecked. Address and host are fixed,
 * the URI is the permission name, and sessions come from AppRBACSessionContext.
 */
package com.pelletia.rbac.app;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACSecurityPermission;
import com.pelletia.rbac.RBACSessionContext;
import com.pelletia.rbac.base.BaseRBACRequestContext;
import com.pelletia.rbac.jaas.RBACSecurityPermissionFactoryFacade;

import java.util.HashMap;
import java.util.Map;

public class AppRBACRequestContext extends BaseRBACRequestContext {

	public AppRBACRequestContext(String permissionName) {
		super();
		this.parameters = new HashMap();
		this.permissionName = permissionName;
	}

	public String getParameter(String name) {
		return (String) parameters.get(name);
	}

	public Map getParameterMap() {
		return parameters;
	}

	public RBACSecurityPermission getPermission() {
		if (permission != null)
			return permission;
		try {
			permission = RBACSecurityPermissionFactoryFacade.createPermission(permissionName);
		} catch (RBACException ex) {
			throw new RuntimeException(ex);
		}
		permission.setParameters(this.parameters);
		return permission;
	}

	public String getRequestAddr() {
		return "127.0.0.1";
	}

	public String getRequestHost() {
		return "localhost";
	}

	public String getRequestURI() {
		return permissionName;
	}

	public RBACSessionContext getSessionContext(boolean create) {
		return AppRBACSessionContext.getAppRBACSessionContext(create);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}
	
	private HashMap parameters;
	private RBACSecurityPermission permission = null;
	private String permissionName = null;

}
