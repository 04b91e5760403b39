package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectAlreadyExistException;

import java.util.Iterator;

/**
 * <p>
 * Title: UserGroupRoleManager 接口
 * </p>
 * <p>
 * Description: UserGroupRoleManager 规范
 * </p>
 */

public interface UserGroupRoleManager {
  /**
   * 添加一个user,group,role的组合关系
   * @param userRole UserGroupRole
   * @throws DataAccessException
   * @throws ObjectAlreadyExistException
   */
  void add(UserGroupRole userRole) throws DataAccessException, ObjectAlreadyExistException;

  /**
   * 查询user,group,role的组合关系是否已经存在
   * @param userRole UserGroupRole
   * @return boolean ture表示存在，false表示不存在
   * @throws DataAccessException
   */
  boolean exist(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性查询相应的数据
   * @param userRole UserGroupRole
   * @return 返回<code>UserGroupRole</code>的<code>Iterator</code>集合
   * @throws DataAccessException
   */
  Iterator get(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的用户授权人
   * @param userRole UserGroupRole
   * @return
   * @throws DataAccessException
   */
  Iterator getGrantors(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的职位-角色
   * @param userRole UserGroupRole
   * @return
   * @throws DataAccessException
   */
  Iterator getGroupRoles(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的职位,返回<code>Group</code>
   * @param userRole UserGroupRole
   * @return 符合条件的<code>Group</code>的Iterator集合
   * @throws DataAccessException
   */
  Iterator getGroups(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的角色,返回<code>Role</code>
   * @param userRole UserGroupRole
   * @return 符合条件的Role的Iterator集合
   * @throws DataAccessException
   */
  Iterator getRoles(UserGroupRole userRole) throws DataAccessException;

  /**
   * 根据<code>userRole</code>不为空的属性对应的用户,返回<code>User</code>
   * @return
   * @throws DataAccessException
   */
  Iterator getUsers(UserGroupRole userRole) throws DataAccessException;

  /**
   * 删除user,group,role的组合关系
   * @param userRole UserGroupRole
   * @throws DataAccessException
   */
  void remove(UserGroupRole userRole) throws DataAccessException;
  
  /**
   * userRole.getType() is never empty, because setType replaces a blank type with grant.
   */
  void updateType(UserGroupRole userRole) throws DataAccessException;
}
