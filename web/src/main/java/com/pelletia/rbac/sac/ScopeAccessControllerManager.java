/*
 * Delegates scope-level permission checks to a ScopeAccessController chosen by the scope class
 * name on the request's RBAC permission. checkPermission reads that permission and returns without
 * checking when the permission, or its scope class URI, is null or empty. Otherwise it loads the
 * named class reflectively and forwards the same request to the new controller. A shared instance
 * is reached through getScopeAccessControllerManager.
 */
package com.pelletia.rbac.sac;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.ScopeAccessController;

import java.security.AccessControlException;
import java.util.HashMap;
import java.util.Map;

public class ScopeAccessControllerManager implements ScopeAccessController {
  private static ScopeAccessControllerManager scopeAccessControllerManager = null;
  private Map scopeAccessControllerMap = new HashMap();

  public ScopeAccessControllerManager() {
  }

  public void checkPermission(RBACRequestContext request) throws RBACException,
      java.security.AccessControlException {
    // A request whose permission has no RBAC permission passes unchecked, and
    // request.getPermission() must not be null.
    if (request.getPermission().getRbacPermission() == null) {
      return;
    }
    String className = request.getPermission().getRbacPermission().getScopeClassURI();
    if (className == null || className.equals("")) {
      return;
    }
    ScopeAccessController controller = getScopeAccessController(className);
    controller.checkPermission(request);
  }

  /**
   * Loads className with Class.forName and instantiates it through its no-argument constructor. A
   * missing class, a failed instantiation, or an object that is not a ScopeAccessController is
   * reported as RBACException.
   */
  private ScopeAccessController getScopeAccessController(String className) throws
      RBACException {
    ScopeAccessController controller = (ScopeAccessController)
        scopeAccessControllerMap.get(className);
    if (controller == null) {
      try {
        Class cl = Class.forName(className);
        Object obj = cl.newInstance();
        if (obj instanceof ScopeAccessController == false) {
          throw new RBACException("class identified by:" + className +
                                  " is not type of ScopeAccessController");
        }
        controller = (ScopeAccessController) obj;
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
    return controller;
  }

  /**
   * Creates the shared instance on the first call and returns that same instance on later calls.
   */
  static public ScopeAccessControllerManager getScopeAccessControllerManager() {
    if (scopeAccessControllerManager == null) {
      scopeAccessControllerManager = new ScopeAccessControllerManager();
    }
    return scopeAccessControllerManager;
  }
}
