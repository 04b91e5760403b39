/*
 * Derives grantor, group, group-permission, permission and user lists from the
 * get(UserGroupPermission) query that a subclass supplies. Each method runs that query once and
 * collapses the matching records into a LinkedHashMap keyed by the wanted id. This removes
 * duplicates while keeping first-seen order. The method then returns a LazyLoadIterator whose
 * ObjectFetch looks up the real object by that key. The Group, Permission and User managers are
 * taken from RBACManagerFactoryBase on first use and cached in the three fields.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroupPermission;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p>
 * Title: UserGroupPermissionManager实现基类
 * </p>
 * <p>
 * Description: UserGroupPermissionManager基本操作
 * </p>
 */

abstract public class UserGroupPermissionManagerBase extends RBACBaseManager implements
    UserGroupPermissionManager {
  private GroupManager groupManager = null;

  private PermissionManager permissionManager = null;

  private UserManager userManager = null;

  /**
   * 查询授权人(组),不存在的组返回null
   * @throws DataAccessException
   */
  public Iterator getGrantors(UserGroupPermission userGroupPermission) throws DataAccessException {
    // All matching records are read eagerly here; only the Group lookup for each distinct grantor
    // id is left to the fetch.
    Iterator userGroupPermissions = get(userGroupPermission);
    LinkedHashMap grantorIds = new LinkedHashMap();
    while (userGroupPermissions.hasNext()) {
      String groupId = ((UserGroupPermission) userGroupPermissions.next()).getGrantorId();
      grantorIds.put(groupId, groupId);
    }
    return new LazyLoadIterator(grantorIds.values().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          // A grantor id with no Group behind it yields a null element rather than an exception,
          // so callers must allow for null entries. Other data errors are rethrown unchecked,
          // because fetch declares no checked exceptions.
          return getGroupManager().get((String) key);
        } catch (ObjectNotExistException onex) {
          return null;
        } catch (DataAccessException dae) {
          throw new RuntimeException("Iterator exception", dae);
        }
      }
    });
  }

  /**
   * 获取GroupManager,懒加载
   * @return
   */
  private final GroupManager getGroupManager() throws DataAccessException {
    // The manager is cached after the first successful factory call. A factory RBACException is
    // rethrown as a DataAccessException, as in the other two manager getters.
    if (groupManager == null) {
      try {
        groupManager = RBACManagerFactoryBase.getRBACManagerFactory().getGroupManager();
      } catch (RBACException rbace) {
        throw new DataAccessException(rbace);
      }
    }
    return groupManager;
  }

  /**
   * 列出(groupid,perminssionId)对不重复
   * @throws DataAccessException
   */
  public Iterator getGroupRoles(UserGroupPermission userGroupPermission) throws DataAccessException {
    Iterator userGroupPermissions = get(userGroupPermission);
    LinkedHashMap recordsByGroupAndPermission = new LinkedHashMap();
    while (userGroupPermissions.hasNext()) {
      UserGroupPermission userGroupPermissionResult = (UserGroupPermission) userGroupPermissions
          .next();
      // The key joins the group id and the permission id with a dot, so records that share both
      // collapse to one. For rows (g1,p1), (g2,p3), (g1,p1) the map holds g1.p1 then g2.p3. The
      // later g1.p1 row replaces the stored value but keeps the first position.
      recordsByGroupAndPermission.put(userGroupPermissionResult.getGroupId() + "."
          + userGroupPermissionResult.getPermissionId(), userGroupPermissionResult);
    }
    // The iterator now walks the distinct records themselves, so fetch receives a
    // UserGroupPermission rather than an id.
    userGroupPermissions = recordsByGroupAndPermission.values().iterator();
    return new LazyLoadIterator(userGroupPermissions, new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          UserGroupPermission userGroupPermissionResult = (UserGroupPermission) key;
          // Both the group and the permission must exist. If either lookup finds nothing, the
          // ObjectNotExistException is rethrown wrapped in a RuntimeException.
          return new BaseGroupPermission(getGroupManager().get(
              userGroupPermissionResult.getGroupId()), getPermissionManager().get(
              userGroupPermissionResult.getPermissionId()));
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  /**
   * 找出符合条件的记录，取其组(不重复)，返回对应的Group
   * @throws DataAccessException
   */
  public Iterator getGroups(UserGroupPermission userGroupPermission) throws DataAccessException {
    Iterator userGroupPermissions = get(userGroupPermission);
    LinkedHashMap groupIds = new LinkedHashMap();
    while (userGroupPermissions.hasNext()) {
      String groupId = ((UserGroupPermission) userGroupPermissions.next()).getGroupId();
      // Unlike getGrantors, a missing group here stops iteration with a RuntimeException instead
      // of producing a null element.
      groupIds.put(groupId, groupId);
    }
    return new LazyLoadIterator(groupIds.values().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return getGroupManager().get((String) key);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  /**
   * 获取PermissionManager,懒加载
   * @return
   */
  private final PermissionManager getPermissionManager() throws DataAccessException {
    if (permissionManager == null) {
      try {
        permissionManager = RBACManagerFactoryBase.getRBACManagerFactory().getPermissionManager();
      } catch (RBACException rbace) {
        throw new DataAccessException(rbace);
      }
    }
    return permissionManager;
  }

  /**
   * 查询符合条件的权限(不重复)
   * @param userGroupPermission UserGroupPermission
   * @return Iterator<Permission>
   * @throws DataAccessException
   */
  public Iterator getRoles(UserGroupPermission userGroupPermission) throws DataAccessException {
    Iterator userGroupPermissions = get(userGroupPermission);
    LinkedHashMap permissionIds = new LinkedHashMap();
    while (userGroupPermissions.hasNext()) {
      String permissionId = ((UserGroupPermission) userGroupPermissions.next()).getPermissionId();
      // Permission ids are collected the same way, so a permission reached through several groups
      // or users appears only once.
      permissionIds.put(permissionId, permissionId);
    }
    return new LazyLoadIterator(permissionIds.values().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return getPermissionManager().get((String) key);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  /**
   * 获取UserManager,懒加载
   * @return
   */
  private final UserManager getUserMananger() throws DataAccessException {
    if (userManager == null) {
      try {
        userManager = RBACManagerFactoryBase.getRBACManagerFactory().getUserManager();
      } catch (RBACException rbace) {
        throw new DataAccessException(rbace);
      }
    }
    return userManager;
  }

  /**
   * 查询符合条件的用户(不重复)
   * @return
   * @throws DataAccessException
   */
  public Iterator getUsers(UserGroupPermission userGroupPermission) throws DataAccessException {
    Iterator userGroupPermissions = get(userGroupPermission);
    LinkedHashMap userIds = new LinkedHashMap();
    while (userGroupPermissions.hasNext()) {
      String userId = ((UserGroupPermission) userGroupPermissions.next()).getUserId();
      // Distinct user ids are kept in first-seen order, and each one is resolved through the
      // lazily obtained UserManager when it is fetched.
      userIds.put(userId, userId);
    }
    return new LazyLoadIterator(userIds.values().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return getUserMananger().get((String) key);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

}
