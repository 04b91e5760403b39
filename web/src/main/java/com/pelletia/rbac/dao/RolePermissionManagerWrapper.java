/*
 * Passes each RolePermissionManager call to the manager given at construction. Before delegating,
 * it runs an ExceptionUtil argument check on add, exist, get and the two bulk removals. The
 * inherited getPermissions and getRoles call this class's get, so they query the wrapped manager
 * too and go through the same null check. The constructor is package-private, so only code in this
 * package can create one.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * <p>Title: RBAC数据访问接口实现包装类</p>
 * <p>Description: RBAC角色权限基本操作</p>
 * 
 */
public final class RolePermissionManagerWrapper extends RolePermissionManagerBase {
  private RolePermissionManager rolePermissionManager = null;

  /**
   * The wrapped manager is stored as given, and every public method below reaches it through
   * getRolePermissionManager.
   */
  RolePermissionManagerWrapper(RolePermissionManager rolePermissionManager) {
    this.rolePermissionManager = rolePermissionManager;
  }

  /**
   * 添加一个<code>RolePermission</code>
   * @param rolePermission RolePermission
   * @throws DataAccessException
   * @throws ObjectAlreadyExistException，角色权限关联已经存在
   */
  public void add(RolePermission rolePermission) throws DataAccessException,
      ObjectAlreadyExistException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(rolePermission, "rolePermission");
    getRolePermissionManager().add(rolePermission);
  }

  /**
   * 查询<code>RolePermission</code>在数据库中是否存在
   * @return boolean，true为存在，false为不存在
   * @param rolePermission RolePermission
   * @throws DataAccessException
   */
  public boolean exist(RolePermission rolePermission) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(rolePermission, "rolePermission");
    return getRolePermissionManager().exist(rolePermission);
  }

  /**
   * 根据<code>rolePermission</code>查询相应的RolePermission
   * @return 符合条件的RolePermission的Iterator集合
   * @param rolePermission RolePermission
   * @throws DataAccessException
   */
  public Iterator get(RolePermission rolePermission) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(rolePermission, "rolePermission");
    return getRolePermissionManager().get(rolePermission);
  }

  /**
   * 获取RolePermissionManager实现类
   * @return RolePermissionManager实现类
   */
  public RolePermissionManager getRolePermissionManager() {
    return rolePermissionManager;
  }

  /**
   * 从数据库中删除<code>rolePermission</code>
   * @param rolePermission RolePermission
   * @throws DataAccessException
   */
  public void remove(RolePermission rolePermission) throws DataAccessException {
    // Unlike the other mutators, remove hands its argument to the wrapped manager without an
    // ExceptionUtil check.
    getRolePermissionManager().remove(rolePermission);
  }

  /**
   * 从数据库中删除所有permissionId为<code>permissionId</code>的RolePermission
   * @param permissionId java.lang.String
   * @throws DataAccessException
   */
  public void removeByPermission(String permissionId) throws DataAccessException {
    // Id arguments go through the NullOrEmpty check rather than the plain null check used for the
    // object arguments above; removeByRole below does the same.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(permissionId, "permissionId");
    getRolePermissionManager().removeByPermission(permissionId);
  }

  /**
   * 从数据库中删除所有roleId为<code>roleId</code>的RolePermission
   * @param roleId java.lang.String
   * @throws DataAccessException
   */
  public void removeByRole(String roleId) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(roleId, "roleId");
    getRolePermissionManager().removeByRole(roleId);
  }
}
