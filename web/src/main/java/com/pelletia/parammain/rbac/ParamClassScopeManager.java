/*
 * Exposes parameter classes as RBAC scopes, each built from a class's id and display text. The
 * list is flat: children exist only under the empty root id, and no scope has a parent.
 * getChildren wraps the class list in a LazyLoadIterator whose ObjectFetch callback builds each
 * Scope. Two scopes match only when their ids are equal strings.
 */
package com.pelletia.parammain.rbac;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 作用域管理 类
 *
 */
public class ParamClassScopeManager implements ScopeManager {
  /**
   * 获取所有参数类的作用域
   * @param id .
   * @throws RBACException .
   * @return Iterator .
   */
  public Iterator getChildren(String id) throws RBACException {
    try {
      if (id.equals("")) {
        return new LazyLoadIterator(BaseParamClass.getParamClasses(),
                                    new ObjectFetch() {
                                      public Object fetch(Object key) {
                                        ParamClass paramClass = (ParamClass) key;
                                        return new Scope(paramClass.getId(),
                                            paramClass.getDisplay());
                                      }
                                    });
      }
      else {
        return new ArrayList().iterator();
      }
    }
    catch (ParamException ex) {
      // Only the class listing can fail here, and its ParamException is rethrown as RBACException.
      throw new RBACException(ex);
    }
  }
  /**
   * 判断两个作用域是否相同
   * @param one .
   * @param two .
   * @throws RBACException .
   * @return boolean .
   */
  public boolean implies(String one,
                         String two) throws RBACException {
    return one.equals(two);
  }
  /**
   * 根据参数类id获取参数类
   * @param id .
   * @throws RBACException .
   * @return Scope .
   */
  public Scope get(String id) throws RBACException {
    try {
      ParamClass paramClass = BaseParamClass.getParamClass(id);
      return new Scope(paramClass.getId(), paramClass.getDisplay());
    }
    catch (ParamException ex) {
      // When the lookup throws ParamException, an empty Scope is returned instead of an exception,
      // so callers still receive a non-null object.
      return new Scope();
    }
  }
  /**
   * 获取某参数类的作用域的上一级作用域，现在没有实际意义
   * @param id .
   * @throws RBACException .
   * @return Scope .
   */
  public Scope getParent(String id) throws RBACException {
    return null;
  }
}
