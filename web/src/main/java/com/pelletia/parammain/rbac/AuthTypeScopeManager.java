/*
 * Exposes authorization types as RBAC scopes, reading them from the parameter data set registered
 * as "parammain.authtype" with an empty condition list. The types form a flat list: only an empty
 * id yields children, and each type maps to a Scope built from its parameter id and name. No type
 * has a parent, and scope matching is plain string equality of the ids.
 */
package com.pelletia.parammain.rbac;

import com.pelletia.commons.param.Parameter;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.base.ParameterDataSetFactory;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.ScopeManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 授权类型作用域管理
 *
 */
public class AuthTypeScopeManager implements ScopeManager {
  /**
   * 获取所有授权类型的scope
   * @param id .	授权类型，为空时返回所有授权类型
   * @throws RBACException .
   * @return Iterator .
   */
  public Iterator getChildren(String id) throws RBACException {
    // Only the empty id denotes the root; any other id, such as a single type's id, has no
    // children and gets an empty iterator.
    if (id.equals("")) {
      try {
        ParameterDataSet parameterdataset =
          ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet("parammain.authtype",
          new ArrayList());
        ArrayList authTypes = new ArrayList();
        for (Iterator parameters = parameterdataset.getParameters(); parameters.hasNext(); ) {
          Parameter parameter = (Parameter) parameters.next();
          authTypes.add(new Scope(parameter.getId(), parameter.getName()));
        }
        return authTypes.iterator();
      }
      catch (ParameterException ex) {
        // Parameter lookup failures are rethrown wrapped in RBACException, the exception these
        // methods declare.
        throw new RBACException(ex);
      }
    }
    return new ArrayList().iterator();
  }

  /**
   * 判断两个作用域是否相同 .
   * @param one .	授权类型
   * @param two .
   * @throws RBACException .
   * @return boolean .
   */
  public boolean implies(String one, String two) throws RBACException {
    return one.equals(two);
  }

  /**
   *获取某种授权类型的作用域信息
   * @param id .	授权类型
   * @throws RBACException .
   * @return Scope .
   */
  public Scope get(String id) throws RBACException {
    try {
      Parameter parameter =
        ParameterDataSetFactory.getParameterDataSetFactory().getParamDataSet("parammain.authtype",
        new ArrayList()).getParameter(id);
      // An unknown id yields null rather than an empty Scope, unlike the parameter-class scope
      // manager.
      if (parameter == null) {
        return null;
      }
      return new Scope(parameter.getId(), parameter.getName());
    }
    catch (ParameterException ex) {
      throw new RBACException(ex);
    }
  }

  /**
   * 获取所有授权类型的上一层，此处的父层,没有实际意义 .
   * @param id .	授权类型
   * @throws RBACException .
   * @return Scope .
   */
  public Scope getParent(String id) throws RBACException {
    return null;
  }

}
