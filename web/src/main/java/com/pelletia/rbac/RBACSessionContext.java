/*
 * Declares per-session state: the user and roles, a random code, and login, creation and
 * last-access times. It also holds a list of monitored permissions that can be cleared and given a
 * maximum size, supports invalidation, and links to an RBACSecurityContext.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;

import java.io.Serializable;
import java.util.Iterator;

public interface RBACSessionContext extends AttributeContainer,Serializable{
	public String getRandomCode();
	public void setRandomCode(String randomCode);

	public long getLoginTime();

	public long getCreationTime();

	public long getLastAccessedTime();

	public void clearMonitorPermissions();

	public Iterator getMonitorPermissions();

	public void setMonitorMaxSize(int monitorMaxSize);

	public Iterator getRoles();

	public User getUser();

	public void invalidate();

	public RBACSecurityContext getSecurityContext();

}
