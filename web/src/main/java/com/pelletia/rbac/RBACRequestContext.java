/*
 * Declares the per-request view: the requesting user and roles, host, address, URI and parameters,
 * the RBACSecurityPermission for the request, and permission groups. It also gives a session
 * context, fetched with or without a create flag.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public interface RBACRequestContext extends AttributeContainer,Serializable
{
	public RBACSessionContext getSessionContext(boolean create);
	public RBACSessionContext getSessionContext();

	public Iterator getRequestRoles();

	public User getRequestUser();

	public String getRequestHost();

	public String getRequestAddr();

	public String getRequestURI();

	public String getParameter(String name);

	public Map getParameterMap() ;

	public RBACSecurityPermission getPermission();


	public Iterator getPermissionGroups() throws RBACException;

}
