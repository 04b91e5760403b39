/*
 * Builds role-permission lookups on top of the get(RolePermission) query that a concrete subclass
 * supplies. Each lookup runs that query with a probe object. It then hands the matching records,
 * or their distinct role ids, to a LazyLoadIterator, together with an ObjectFetch that turns each
 * key into a Permission or a Role. Role lookups go through a RoleManager taken from
 * RBACManagerFactoryBase on first use and then kept in a field.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.RBACException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract public class RolePermissionManagerBase extends RBACBaseManager implements RolePermissionManager {
  PermissionManager permissionMananger = null;

  RoleManager roleManager = null;

  /**
   * 获取PermissionManager,懒加载
   * @return
   */
  private final PermissionManager getPermissionManager() throws DataAccessException {
    if (permissionMananger == null) {
      try {
        permissionMananger = RBACManagerFactoryBase.getRBACManagerFactory().getPermissionManager();
      } catch (RBACException rbace) {
        throw new DataAccessException(rbace);
      }
    }
    return permissionMananger;
  }

  public final Iterator getPermissions(String roleId) throws DataAccessException {
    // The probe carries only the role id, and the other two constructor arguments are null. Each
    // returned RolePermission is resolved to its Permission inside fetch. Because fetch declares
    // no checked exceptions, an RBACException has to be rethrown wrapped in a RuntimeException.
    Iterator rolePermissions = get(new RolePermission(roleId, null, null));
    return new LazyLoadIterator(rolePermissions, new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return ((RolePermission) key).getPermission();
        } catch (RBACException ex) {
          throw new RuntimeException(ex);
        }
      }
    });
  }
  
  /**
   * 获取RoleManager,懒加载
   * @return
   * @throws DataAccessException
   */
  private final RoleManager getRoleMananger() throws DataAccessException {
    // The factory's RoleManager is looked up once and reused by every later fetch. An
    // RBACException from the factory surfaces as a DataAccessException.
    if (roleManager == null) {
      try {
        roleManager = RBACManagerFactoryBase.getRBACManagerFactory().getRoleManager();
      } catch (RBACException rbace) {
        throw new DataAccessException(rbace);
      }
    }
    return roleManager;
  }
  
  //根据权限Id和项目域查询对应的Role集合
  public Iterator getRoles(String permissionId, String scope) throws DataAccessException{
    Iterator rolePermissions = get(new RolePermission(null, permissionId, null));
    Map roleIds = new HashMap();
    while (rolePermissions.hasNext()) {
      RolePermission rolePermission = ((RolePermission) rolePermissions.next());
      // scope must not be null, because equals is called on it. Keying the map by role id drops
      // duplicates: records (A, s1), (A, s1) and (B, s2) filtered with scope s1 give the single id
      // A. HashMap key order is unspecified.
      if(scope.equals(rolePermission.getScope())){
        roleIds.put(rolePermission.getRoleId(), null);
      }
    }
    return new LazyLoadIterator(roleIds.keySet().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return getRoleMananger().get((String) key);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }
  
  /**
   * 根据权限Id查询对应的Role集合,懒加载
   * @param permissionId
   * @return
   * @throws DataAccessException
   */
  public final Iterator getRoles(String permissionId) throws DataAccessException {
    Iterator rolePermissions = get(new RolePermission(null, permissionId, null));
    Map roleIds = new HashMap();
    while (rolePermissions.hasNext()) {
      // Same as the scoped overload but without the scope filter, so every role linked to the
      // permission comes back once.
      roleIds.put(((RolePermission) rolePermissions.next()).getRoleId(), null);
    }
    return new LazyLoadIterator(roleIds.keySet().iterator(), new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return getRoleMananger().get((String) key);
        } catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        } catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

}
