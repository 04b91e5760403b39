/*
 * Holds one user-group-role link, made of user, group, role, grantor and type values. The object
 * stores or deletes itself through the UserGroupRoleManager returned by the inherited factory.
 * Every id setter passes its value through StringUtil.trim, and setType falls back to grant when
 * the trimmed type is empty, so both argument constructors go through the same setters. save
 * checks exist first and adds the link only when no matching record comes back.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.SecurityObject;
import com.pelletia.rbac.util.PersistentObject;
import com.pelletia.util.StringUtil;

/**
 * 描述用户与组、角色的关联关系：用户、组、角色、授权人以及授权类型。
 */
public class UserGroupRole extends SecurityObject implements PersistentObject {
  /**
   * 授权人ID
   */
  private String grantorId = "";

  /**
   * 组ID
   */
  private String groupId = "";

  /**
   * 角色ID
   */
  private String roleId = "";

  /**
   * 类型，为空时取"grant"
   */
  private String type = "grant";

  /**
   * 用户ID
   */
  private String userId = "";

  /**
   * 根据用户、授权人、组角色和类型构造
   */
  public UserGroupRole(User user, Group grantor, GroupRole groupRole, String type) {

    // 防止NullPointerException
    if (groupRole != null) {
      // Each argument is optional. A null argument leaves the matching ids at their empty-string
      // defaults, while setType still runs and applies the grant fallback.
      setGroupId(groupRole.getGroupId());
      setRoleId(groupRole.getRoleId());
    }
    if (user != null) {
      setUserId(user.getId());
    }
    if (grantor != null) {
      setGrantorId(grantor.getId());
    }
    setType(type);
  }

  /**
   * 带参数构造函数
   */
  public UserGroupRole(String userId, String grantorId, String groupId, String roleId,
      String type) {
    setGroupId(groupId);
    setUserId(userId);
    setRoleId(roleId);
    setGrantorId(grantorId);
    setType(type);
  }

  /**
   * 无参数构造函数
   */
  public UserGroupRole() {
  }

  /**
   * 查询<code>UserGroupRole</code>在数据库中是否存在
   * @return boolean，true为存在，false为不存在
   * @throws RBACException
   */
  public boolean exist() throws RBACException {
    try {
      // Existence is decided by whether get returns at least one record for this object's fields,
      // not by calling the manager's exist method.
      return getRBACManangerFactory().getUserGroupRoleManager().get(this).hasNext();
    } catch (DataAccessException dae) {
      throw new RBACException(dae);
    }
  }

  /**
   * getGrantorId().
   * @return a java.lang.String instance.
   */
  public String getGrantorId() {
    return grantorId;
  }

  /**
   * getGroupId().
   * @return a java.lang.String instance.
   */
  public String getGroupId() {
    return groupId;
  }

  /**
   * getRoleId().
   * @return a java.lang.String instance.
   */
  public String getRoleId() {
    return roleId;
  }

  /**
   * getType().
   * @return a java.lang.String instance.
   */
  public String getType() {
    return type;
  }

  /**
   * getUserId().
   * @return a java.lang.String instance.
   */
  public String getUserId() {
    return userId;
  }

  /**
   * 从数据库刷新，目前为空实现
   */
  public void refresh() throws RBACException {
  }

  /**
   * 从数据库中删除一个这样的UserGroupRole
   * @throws RBACException
   */
  public void remove() throws RBACException {
    try {
      getRBACManangerFactory().getUserGroupRoleManager().remove(this);
    } catch (Exception ex) {
      // Any exception, checked or unchecked, is wrapped as the cause of a new RBACException, so
      // callers see a single exception type.
      RBACException rbe = new RBACException();
      rbe.initCause(ex);
      throw rbe;
    }
  }

  /**
   * 在数据库中保存自己
   * @throws RBACException
   */
  public void save() throws RBACException {
    try {
      // A link that get already finds is not added again. An RBACException thrown by exist is also
      // rewrapped by the catch below.
      if (exist()) {
        return;
      }
      getRBACManangerFactory().getUserGroupRoleManager().add(this);
    } catch (Exception ex) {
      RBACException rbe = new RBACException();
      rbe.initCause(ex);
      throw rbe;
    }
  }

  /**
   * setGrantorId.
   * @param grantorId java.lang.String.
   */
  public void setGrantorId(String grantorId) {
    this.grantorId = StringUtil.trim(grantorId);
  }

  /**
   * setter for groupId.
   * @param groupId a java.lang.String instance.
   */
  public void setGroupId(String groupId) {
    this.groupId = StringUtil.trim(groupId);
  }

  /**
   * setRoleId.
   * @param roleId java.lang.String.
   */
  public void setRoleId(String roleId) {
    this.roleId = StringUtil.trim(roleId);
  }

  /**
   * setType.
   * @param type java.lang.String.
   */
  public void setType(String type) {
    this.type = StringUtil.trim(type);
    // The fallback keeps type from being stored empty and matches the value the field starts with.
    if (this.type.equals("")) {
      this.type = "grant";
    }
  }

  /**
   * setUserId.
   * @param userId java.lang.String.
   */
  public void setUserId(String userId) {
    this.userId = StringUtil.trim(userId);
  }
}
