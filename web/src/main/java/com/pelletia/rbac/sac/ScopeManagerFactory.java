/*
 * Treats a resource's URL as a fully qualified class name and creates the matching ScopeManager by
 * reflection. It also turns the child scopes of a scope into ScopeResource wrappers. A resource
 * with a null or empty URL gets a NullScopeManager, or an empty iterator from getResourceChildren.
 * ScopeResource uses the shared instance from getScopeManagerFactory to list children and find
 * parents.
 */
package com.pelletia.rbac.sac;

import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * ScopeManager的工厂类。该工厂类可以根据Resource的类型从配置文件中初始化业务数据范围对应的ScopeManager。
 * </p>
 * <p>
 *
 */
public class ScopeManagerFactory {
  private static ScopeManagerFactory scopeManagerFactory = null;
  private Map scopeManagerMap = new HashMap();

  public ScopeManagerFactory() {
  }

  /**
   * Asks the resource's ScopeManager for the children of the scope's id. It hands that iterator to
   * LazyLoadIterator together with an ObjectFetch that wraps each Scope in a ScopeResource over
   * the same resource.
   */
  public java.util.Iterator getResourceChildren(final Resource resource,
      Scope scope) throws
      RBACException {
    String className = resource.getURL();
    if (className == null || className.equals("")) {
      return new ArrayList().iterator();
    }
    // A null scope is replaced by a default Scope, whose id then selects the children.
    if (scope == null) {
      scope = new Scope();
    }
    return new LazyLoadIterator(getScopeManager(className).getChildren(scope.
        getId()), new ObjectFetch()
        {
          public Object fetch(Object obj){
            return new ScopeResource(resource, (Scope) obj);
          }
        });
  }

  /**
   * Resolves through the permission's resource URL, so permission.getResource() must not be null.
   */
  public ScopeManager getScopeManager(Permission permission) throws
      RBACException {
    String className =permission.getResource().getURL();
    if (className == null || className.equals("")) {
      return new NullScopeManager();
    }
    return getScopeManager(className);
  }

  public ScopeManager getScopeManager(Resource resource) throws
      RBACException {
    String className = resource.getURL();
    if (className == null || className.equals("")) {
      return new NullScopeManager();
    }
    return getScopeManager(className);
  }

  /**
   * Instantiates className through its no-argument constructor. A missing class, a failed
   * instantiation, or a class that is not a ScopeManager is reported as RBACException.
   */
  private ScopeManager getScopeManager(String className) throws
      RBACException {
    ScopeManager manager = (ScopeManager)scopeManagerMap.get(className);
    if(manager == null){
      try {
        Class cl = Class.forName(className);
        Object obj = cl.newInstance();
        if (obj instanceof ScopeManager == false) {
          throw new RBACException("class identified by:" + className +
                                  " is not type of ScopeManager");
        }
        manager = (ScopeManager) obj;
      }
      catch (ClassNotFoundException cnfe) {
        throw new RBACException(cnfe);
      }
      catch (IllegalAccessException iae) {
        throw new RBACException(iae);
      }
      catch (InstantiationException ie) {
        throw new RBACException(ie);
      }
    }
    return manager;
  }

  /**
   * Creates the shared factory on the first call and returns that same instance afterwards.
   */
  static public ScopeManagerFactory getScopeManagerFactory() {
    if (scopeManagerFactory == null) {
      scopeManagerFactory = new ScopeManagerFactory();
    }
    return scopeManagerFactory;
  }
}
