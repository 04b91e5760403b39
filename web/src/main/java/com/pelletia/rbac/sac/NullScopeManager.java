/*
 * Supplies a ScopeManager for resources without scopes: get and getParent each build a new Scope
 * from the given id, getChildren yields no elements, and implies relates scope ids only by
 * equality.
 */
package com.pelletia.rbac.sac;

import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ScopeManager的一个空实现，用于资源不存在范围（Scope）的情况。
 * <p>
 *
 */
public class NullScopeManager implements ScopeManager{
  public Scope get(String id) throws RBACException {
    return new Scope(id,"");
  }

  public java.util.Iterator getChildren(String scope) throws RBACException {
    return new ArrayList().iterator();
  }

  public Scope getParent(String id) {
    return new Scope(id,"");
  }

  /**
   * Compares with String.equals, so one equal to two gives true, and a null one throws
   * NullPointerException.
   */
  public boolean implies(String one, String two) throws RBACException {
    if(one.equals(two))
      return true;
    return false;
  }
}
