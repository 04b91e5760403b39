package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupPermission;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.SecurityObject;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.PersistentObject;
import com.pelletia.util.StringUtil;

/**
 * 描述用户与组、权限的关联关系：用户、组、权限、项目域、授权人以及授权类型。
 */
public class UserGroupPermission extends SecurityObject implements PersistentObject {
  /**
   * 授权人ID
   */
  private String grantorId = "";

  /**
   * 组ID
   */
  private String groupId = "";

  /**
   * 权限ID
   */
  private String permissionId = "";

  /**
   * 项目域
   */
  private String scope = "";
  
  /**
   * 类型，为空时取"grant"
   */
  private String type = "grant";

  /**
   * 用户ID
   */
  private String userId = "";

  /**
   * 根据用户、授权人、组权限和类型构造
   */
  public UserGroupPermission(User user, Group grantor, GroupPermission groupPermission,
      String type) {
    // 防止NullPointerException
    if (groupPermission != null) {
      // A null groupPermission leaves group, permission and scope at their empty defaults.
      setGroupId(groupPermission.getGroupId());
      setPermissionId(groupPermission.getPermissionId());
      
      Permission permission = null;
      // The permission is loaded only to read its scope. The constructor declares no checked
      // exception, so a load failure is rethrown unchecked.
      try {
        permission = groupPermission.getPermission();
      } catch (RBACException ex) {
        throw new RuntimeException(ex);
      }
      // Only a ScopePermission supplies a scope. Any other permission, or none, keeps scope as "".
      if (permission instanceof ScopePermission) {
        setScope(((ScopePermission) permission).getScope().getId());
      }
    }
    if (user != null) {
      setUserId(user.getId());
    }
    if (grantor != null) {
      setGrantorId(grantor.getId());
    }
    // type is set even when every other argument is null, so a blank type still becomes grant.
    setType(type);
  }

  /**
   * 带参数构造函数
   */
  public UserGroupPermission(String userId, String grantorId, String groupId, String permissionId,
      String type, String scope) {
    // Each id setter trims its value. Scope alone is stored exactly as passed.
    setGroupId(groupId);
    setUserId(userId);
    setPermissionId(permissionId);
    setGrantorId(grantorId);
    setType(type);
    setScope(scope);
  }

  /**
   * 无参数构造函数
   */
  public UserGroupPermission() {
  }

  /**
   * 查询<code>UserGroupPermission</code>在数据库中是否存在
   * @return boolean，true为存在，false为不存在
   * @throws RBACException
   */
  public boolean exist() throws RBACException {
    try {
      // The manager's exist compares the scope too, so a row of another scope does not count.
      return getRBACManangerFactory().getUserGroupPermissionManager().exist(this);
    } catch (DataAccessException dae) {
      throw new RBACException(dae);
    }
  }

  /**
   * getGrantorId.
   * @return a java.lang.String instance.
   */
  public String getGrantorId() {
    return grantorId;
  }

  /**
   * getGroupId.
   * @return a java.lang.String instance.
   */
  public String getGroupId() {
    return groupId;
  }

  /**
   * getPermissionId.
   * @return a java.lang.String instance.
   */
  public String getPermissionId() {
    return permissionId;
  }

  /**
   * getter for scope.
   * @return a java.lang.String instance.
   */
  public String getScope() {
    return scope;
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
   * 从数据库中删除一个这样的UserGroupPermission
   * @throws RBACException
   */
  public void remove() throws RBACException {
    try {
      getRBACManangerFactory().getUserGroupPermissionManager().remove(this);
    } catch (Exception ex) {
      RBACException rbacEx = new RBACException();
      rbacEx.initCause(ex);
      throw rbacEx;
    }
  }

  /**
   * 在数据库中保存自己
   * @throws RBACException
   */
  public void save() throws RBACException {
    try {
      // When a matching row already exists, save returns without adding, so saving the same record
      // twice adds one row.
      if (exist()) {
        return;
      }
      getRBACManangerFactory().getUserGroupPermissionManager().add(this);
    } catch (Exception ex) {
      RBACException rbacEx = new RBACException();
      rbacEx.initCause(ex);
      throw rbacEx;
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
   * setPermissionId.
   * @param permissionId java.lang.String.
   */
  public void setPermissionId(String permissionId) {
    this.permissionId = StringUtil.trim(permissionId);
  }

  /**
   * setter for scope.
   * @param scope a java.lang.String instance.
   */
  public void setScope(String scope) {
    // Unlike the id setters, scope is not trimmed, and a null passed here is kept.
    this.scope = scope;
  }

  /**
   * setType.
   * @param type java.lang.String.
   */
  public void setType(String type) {
    this.type = StringUtil.trim(type);
    // A type that trims to empty falls back to grant, so getType never returns "".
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
