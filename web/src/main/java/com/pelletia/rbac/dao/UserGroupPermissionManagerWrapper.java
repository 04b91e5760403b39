/*
 * Forwards every UserGroupPermissionManager call to the manager passed to its package-private
 * constructor. Only remove checks its argument through ExceptionUtil; add, exist, get and
 * updateType pass it on unchanged. The grouping queries inherited from
 * UserGroupPermissionManagerBase call this class's get, so they read from the wrapped manager as
 * well.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * <p>Title: RBAC数据访问接口实现包装类</p>
 * <p>Description: RBAC用户组权限基本操作</p>
 * 
 */
public final class UserGroupPermissionManagerWrapper extends UserGroupPermissionManagerBase {
  private UserGroupPermissionManager userGroupPermissionManager;

  /**
   * The reference is kept as given, and every delegating method reads it back through
   * getUserGroupPermissionManager.
   */
  UserGroupPermissionManagerWrapper(UserGroupPermissionManager userGroupPermissionManager) {
    this.userGroupPermissionManager = userGroupPermissionManager;
  }

  /**
   * 添加一个UserGroupPermission
   * @param userGroupPermission UserGroupPermission
   * @throws DataAccessException
   * @throws ObjectAlreadyExistException
   */
  public void add(UserGroupPermission userGroupPermission) throws DataAccessException,
      ObjectAlreadyExistException {
    getUserGroupPermissionManager().add(userGroupPermission);
  }

  /**
   * 查询<code>UserGroupPermission</code>在数据库中是否存在
   * @param userGroupPermission UserGroupPermission
   * @throws DataAccessException
   */
  public boolean exist(UserGroupPermission userGroupPermission) throws DataAccessException {
    return getUserGroupPermissionManager().exist(userGroupPermission);
  }

  /**
   * 根据指定属性获取相应的UserGroupPermission
   * @param userGroupPermission UserGroupPermission
   * @throws DataAccessException
   * @return 返回符合条件的结果集Iterator
   */
  public Iterator get(UserGroupPermission userGroupPermission) throws DataAccessException {
    // This is the single query that the base class's getGrantors, getGroups, getGroupRoles,
    // getRoles and getUsers build on.
    return getUserGroupPermissionManager().get(userGroupPermission);
  }

  public UserGroupPermissionManager getUserGroupPermissionManager() {
    return userGroupPermissionManager;
  }

  /**
   * 从数据库中删除<code>UserGroupPermission</code>
   * @param userGroupPermission UserGroupPermission
   * @throws DataAccessException
   */
  public void remove(UserGroupPermission userGroupPermission) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(userGroupPermission,
        "userGroupPermission");
    getUserGroupPermissionManager().remove(userGroupPermission);
  }

  public void updateType(UserGroupPermission userGroupPermission) throws DataAccessException {
    // updateType is passed straight through with no argument check.
    getUserGroupPermissionManager().updateType(userGroupPermission);
  }

}
