/*
 * Puts an object cache and cascading deletes in front of another RoleManager. add and update write
 * to the wrapped manager, then to the shared extended-attribute manager from RoleManagerBase, then
 * to the cache. get reads the cache first and fills it on a miss. Cache errors are always ignored,
 * so the wrapped manager decides every result. remove clears a role's attributes and cache entry,
 * recurses into child roles, deletes the role's links through the RBAC manager factory, and
 * deletes the role itself last.
 */
package com.pelletia.rbac.dao;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.key.ObjectKeyGenerator;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.config.RBACConfig;

import java.util.Iterator;

public final class RoleManagerWrapper
    extends RoleManagerBase {
  private ObjectCache cache = null;
  private RoleManager roleManager = null;

  public RoleManagerWrapper(RoleManager roleManager) {
    super();
    this.roleManager = roleManager;
  }

  /**
   * @param role Role
   * @throws DataAccessException
   * @throws ObjectAlreadyExistException
   */
  public void add(Role role) throws DataAccessException,
      ObjectAlreadyExistException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(role);
    //生成id
    try {
      RBACObjectKeyGeneratorFactory factory =
          RBACObjectKeyGeneratorFactory.getRBACObjectKeyGeneratorFactory();
      ObjectKeyGenerator generator = factory.getRoleKeyGenerator();
      // The generated id replaces any id the role carries, and unlike resources no parent id is
      // defaulted; any failure while generating becomes DataAccessException.
      String roleId = (String) generator.getKey(role);
      role.setId(roleId);
    }
    catch (Throwable ex) {
      throw new DataAccessException(ex);
    }
    // If the store rejects the role, attributes and cache are left untouched, though the generated
    // id stays set on the caller's object.
    getRoleManager().add(role);
    getExtAtributesManager().updateExtAttributes(role.getId(),
                                                 role.getAttributes());
    try {
      getCache().add(role.getId(), role);
    }
    catch (Exception ex) {
      ;
    }
  }

  /**
   * @param roleId String
   * @return Role
   * @throws DataAccessException
   * @throws ObjectNotExistException
   */
  public Role get(String roleId) throws DataAccessException,
      ObjectNotExistException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");
    Role role = null;
    try {
      role = (Role) getCache().get(roleId);
    }
    catch (Exception ex) {}
    // A cache error and a cache miss both leave role null and end in a store read.
    if (role == null) {
      role = getRoleManager().get(roleId);
      try {
        getCache().add(role.getId(), role);
      }
      catch (Exception ex) {;
      }
    }
    return role;
  }

  private ObjectCache getCache() throws CacheException {
    // Built lazily from the role cache settings in RBACConfig; a failure leaves the field null, so
    // later calls try again.
    if (cache == null) {
      cache = CacheManager.getCacheManager().createObjectCache(
          RBACConfig.getRBACConfig().getRole().getCache());
    }
    return cache;
  }

  /**
   * @param parentRoleId String
   * @return Iterator
   * @throws DataAccessException
   */
  public Iterator getChildrenIds(String parentRoleId) throws
      DataAccessException {
    // This method and getParentId reject an empty id as well as null.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(parentRoleId,
        "parentRoleId");
    return getRoleManager().getChildrenIds(parentRoleId);
  }

  /**
   * @param roleId String
   * @return String
   * @throws DataAccessException
   */
  public String getParentId(String roleId) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(roleId,
        "roleId");
    return getRoleManager().getParentId(roleId);
  }

  /**
   * @return Iterator
   * @throws DataAccessException
   */
  public Iterator getPublicRoleIds() throws DataAccessException {
    return getRoleManager().getPublicRoleIds();
  }

  /**
   * @param groupId String
   * @param scopes JavaLikeScope[]
   * @return Iterator
   * @throws DataAccessException
   */
  public Iterator getRoleIds(String groupId,
                             JavaLikeScope[] scopes) throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(groupId, "groupId");
    return getRoleManager().getRoleIds(groupId, scopes);
  }

  /**
   * @return RoleManager
   */
  private RoleManager getRoleManager() {
    return roleManager;
  }

  /**
   * @param roleId String
   * @throws DataAccessException
   * @throws ObjectNotExistException
   */
  public void remove(String roleId) throws DataAccessException,
      ObjectNotExistException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");

    //清除扩展属性
    getExtAtributesManager().removeExtAttritutes(roleId);
    //从缓存中删除
    try {
      // Eviction comes after the attribute removal above and before the child loop; its failure
      // never stops the removal.
      getCache().remove(roleId);
    }
    catch (Exception ex) {
      ;
    }

    //删除子角色
    Iterator childrenIds = getChildrenIds(roleId);
    // Each child role is removed by a recursive call before this role's links are touched, so the
    // whole subtree goes depth-first.
    while (childrenIds.hasNext()) {
      String childId = (String) childrenIds.next();
      remove(childId);
    }

    //删除和角色相关的userGroupRole
    try {
      // The pattern object carries the role id as its only non-null constructor argument; the
      // group-group link below is removed the same way.
      getRBACManagerFactory().getUserGroupRoleManager().remove(new
          UserGroupRole(null, null, null, roleId, null));
    }
    catch (RBACException ex) {
      throw new DataAccessException(ex);
    }

    //删除和角色相关的groupGroupRole
    try {
      getRBACManagerFactory().getGroupGroupRoleManager().remove(new
          GroupGroupRole(null, null, null, roleId, null));
    }
    catch (RBACException ex) {
      throw new DataAccessException(ex);
    }

    //删除和角色相关的rolePermission
    try {
      // Each of the three link removals turns an RBACException into DataAccessException, which
      // stops the cascade before the role's own row is deleted.
      getRBACManagerFactory().getRolePermissionManager().removeByRole(roleId);
    }
    catch (RBACException ex) {
      throw new DataAccessException(ex);
    }
    getRoleManager().remove(roleId);
  }

  /**
   * @throws DataAccessException
   * @throws ObjectNotExistException
   * @throws ObjectAlreadyExistException
   */
  public void update(Role role) throws DataAccessException,
      ObjectNotExistException, ObjectAlreadyExistException {
    // The store is written first, so if update throws ObjectNotExistException or
    // ObjectAlreadyExistException, attributes and cache keep their old values.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(role, "role");
    getRoleManager().update(role);
    getExtAtributesManager().updateExtAttributes(role.getId(),
                                                 role.getAttributes());
    try {
      // Re-adds the updated role under its id so that cached reads return it; a cache error is
      // ignored.
      getCache().add(role.getId(), role);
    }
    catch (Exception ex) {
      ;
    }
  }
}
