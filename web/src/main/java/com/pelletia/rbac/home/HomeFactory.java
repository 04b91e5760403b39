/*
 * Abstract factory whose subclasses hand out the six Home interfaces for groups, roles, users,
 * permissions, resources and menus, each getter able to fail with RBACException.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.RBACException;

/**
 * Home工厂类
 */
public abstract class HomeFactory {
	
	private static HomeFactory homeFactory = null;
	
	public abstract GroupHome getGroupHome() throws RBACException;	
	
	public abstract RoleHome getRoleHome() throws RBACException;
	
	public abstract UserHome getUserHome() throws RBACException;	
	
	public abstract PermissionHome getPermissionHome() throws RBACException;
	
	public abstract ResourceHome getResourceHome()throws RBACException;
		
	public abstract MenuHome getMenuHome() throws RBACException;
	
	/**
	 * Returns null on every call, so callers get no factory instance from it.
	 */
	public static HomeFactory getHomeFactory() {
		return null;
	}
}
