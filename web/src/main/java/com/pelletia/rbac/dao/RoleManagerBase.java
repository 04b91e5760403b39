/*
 * Builds the role-manager operations that can be derived from primitive id lookups. Children,
 * parent, public-role and scoped queries get ids through abstract methods and load each role
 * through get. Extended role attributes use one ExtAttributesManager held in a static field. That
 * manager is created on first use from the role section of RBACConfig under RBAC_ROLE and is
 * separate from the one the resource managers keep.
 */
package com.pelletia.rbac.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.config.ExtendFieldsConfig;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public abstract class RoleManagerBase
    extends RBACBaseManager
    implements RoleManager {
  /**
   * Separate from ResourceManagerBase's field, so roles and resources get distinct managers; null
   * until getExtAtributesManager succeeds.
   */
  private static ExtAttributesManager extAttributesManager=null;

  /**
   * @param roleId String
   * @return Iterator
   * @throws DataAccessException
   */
  public final Iterator getChildren(String roleId)
      throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");
    Iterator roleIds = getChildrenIds(roleId);
    // Checked lookup failures are wrapped in RuntimeException inside the callback, so callers
    // iterating the result see an unchecked exception whose cause is the lookup failure.
    return new LazyLoadIterator(roleIds, new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return get( (String) key);
        }
        catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        }
        catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }

  /**
   * 返回扩展属性的管理器对象
   * @return ExtAttributesManager
   * @throws DataAccessException
   */
  protected static synchronized ExtAttributesManager getExtAtributesManager() throws
      DataAccessException {
    // Uses the same one-time, class-synchronized setup as for resources: a failing factory call is
    // rethrown as DataAccessException and leaves the field null for a retry.
    if (extAttributesManager == null) {
      ExtendFieldsConfig extendFieldsConfig = RBACConfig.getRBACConfig().getRole().getExtendFields
          ();
      ExtAttributesManager manager;
      try{
        manager = RBACManagerFactoryBase.getRBACManagerFactory().getExtAttributesManager(
            extendFieldsConfig == null ? null : extendFieldsConfig.getManagerClass());
      }catch(RBACException ex){
        throw new DataAccessException(ex);
      }

      Collection fieldNamesCollection = null;
      if (extendFieldsConfig == null) {
        fieldNamesCollection = new ArrayList();
      }
      else {
        fieldNamesCollection = extendFieldsConfig.getFieldNamesCollection();
      }
      manager.init("RBAC_ROLE", fieldNamesCollection);
      extAttributesManager = manager;
    }
    return extAttributesManager;
  }

  /**
   * @param roleId String
   * @return Map
   * @throws DataAccessException
   */
  public final Map getExtAttributes(String roleId)
      throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");
    return getExtAtributesManager().getExtAttributes(roleId);
  }

  /**
   * @param roleId String
   * @return Role
   * @throws DataAccessException
   */
  public final Role getParent(String roleId)
      throws DataAccessException {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(roleId, "roleId");
    try {
      // RoleManager.getParent declares only DataAccessException, so a missing parent role is
      // wrapped into one.
      return get(getParentId(roleId));
    }catch (ObjectNotExistException ex){
      throw new DataAccessException(ex);
    }
  }

  /**
   * @return Iterator
   * @throws DataAccessException
   */
  public final Iterator getPublicRoles() throws DataAccessException {
    Iterator roleIds = getPublicRoleIds();
    ArrayList roles = new ArrayList();
    // Unlike getRoles, this loads every role into a list up front. Ids whose role no longer exists
    // are skipped, so the result can be shorter than the id list. Any DataAccessException stops
    // the whole call.
    while (roleIds.hasNext()) {
      try {
        roles.add(get( (String) roleIds.next()));
      }
      catch (ObjectNotExistException onee) {
        ;
      }
    }
    return roles.iterator();
  }

  /**
   * @param groupId String
   * @param scopes JavaLikeScope[]
   * @return Iterator
   * @throws DataAccessException
   */
  public final Iterator getRoles(String groupId,
      JavaLikeScope[] scopes) throws DataAccessException {
    // The group id and scopes go to getRoleIds unchanged; this method adds no filtering of its
    // own.
    Iterator roleIds = getRoleIds(groupId, scopes);
    return new LazyLoadIterator(roleIds, new ObjectFetch() {
      public Object fetch(Object key) {
        try {
          return get( (String) key);
        }
        catch (ObjectNotExistException onex) {
          throw new RuntimeException(onex);
        }
        catch (DataAccessException dae) {
          throw new RuntimeException(dae);
        }
      }
    });
  }
}
