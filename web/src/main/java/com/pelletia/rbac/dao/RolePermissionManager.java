/*
 * Declares the storage operations on role-permission links. RolePermission calls add, exist and
 * remove for a single link, and also calls remove when a link's scope no longer resolves.
 * RoleManagerWrapper.remove calls removeByRole.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * <p>Title: 对RBAC_ROLE_PERMISSION表的操作</p>
 * <p>Description: 对该表的操作粒度是一个元组</p>
 */
public interface RolePermissionManager{

	/**
	 * RolePermission.save calls exist before this, so it avoids the ObjectAlreadyExistException
	 * declared here.
	 */
	void add(RolePermission rolePermission) throws DataAccessException, ObjectAlreadyExistException;
	boolean exist(RolePermission rolePermission)throws DataAccessException;
	Iterator get(RolePermission pattern)throws DataAccessException;
	Iterator getPermissions(String roleId)throws DataAccessException;
	Iterator getRoles(String permissionId, String scope)throws DataAccessException;
	Iterator getRoles(String groupId)throws DataAccessException;
	void remove(RolePermission rolePermission)throws DataAccessException;
	void removeByPermission(String permissionId)throws DataAccessException;
	void removeByRole(String roleId)throws DataAccessException;


}
