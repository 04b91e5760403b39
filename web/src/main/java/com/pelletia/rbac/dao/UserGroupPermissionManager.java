package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * 用户与组、权限的关联数据访问接口
 */
public interface UserGroupPermissionManager {
  /**
   * 添加一个user,group,permission,scope的组合关系
   * @param userRole UserGroupPermission
   * @throws DataAccessException
   * @throws ObjectAlreadyExistException
   */
  void add(UserGroupPermission userRole) throws DataAccessException, ObjectAlreadyExistException;

  /**
   * 查询user,group,permission,scope的组合关系是否已经存在
   * @param userRole UserGroupPermission
   * @return boolean ture表示存在，false表示不存在
   * @throws DataAccessException
   */
  boolean exist(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性查询相应的数据
   * @param userRole UserGroupPermission
   * @return 返回<code>UserGroupPermission</code>的<code>Iterator</code>集合
   * @throws DataAccessException
   */
  Iterator get(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的用户授权人
   * @param userRole UserGroupPermission
   * @return
   * @throws DataAccessException
   */
  Iterator getGrantors(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的组-权限
   * @param userRole UserGroupPermission
   * @return
   * @throws DataAccessException
   */
  Iterator getGroupRoles(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的职位,返回<code>Group</code>
   * @param userRole UserGroupPermission
   * @return 符合条件的<code>Group</code>的Iterator集合
   * @throws DataAccessException
   */
  Iterator getGroups(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的权限,返回<code>Permission</code>
   * @param userRole UserGroupPermission
   * @return 符合条件的Permission的Iterator集合
   * @throws DataAccessException
   */
  Iterator getRoles(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的用户,返回<code>User</code>
   * @return
   * @throws DataAccessException
   */
  Iterator getUsers(UserGroupPermission userRole) throws DataAccessException;

  /**
   * 删除user,group,permission,scope的组合关系
   * @param userRole UserGroupPermission
   * @throws DataAccessException
   */
  void remove(UserGroupPermission userRole) throws DataAccessException;
  
  /**
   * userRole.getType() is never empty, because setType replaces a blank type with grant.
   */
  void updateType(UserGroupPermission userRole) throws DataAccessException;
  
}
