/*
 * Tree node for a scope whose children are the parameter classes under the scope's id. getChildren
 * reloads that list on each call and wraps each ParamClass as a ParamNode of kind "ParamClass".
 * That node goes inside a ParamNodeTreeNavigator, so the tree continues one level down through the
 * class.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.rbac.Scope;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 树形显示处理类，获取参数分类树
 *
 */
public class ParamClassTreeNavigator implements TreeNavigator {

  private Scope scope;
  /**
   * 当前作用域下的参数分类
   */
  Iterator children = null;

  /**
   * 初始化作用域
   * @param scope Scope
   */
  public ParamClassTreeNavigator(Scope scope) {
    // A null scope is rejected here, so getNode and getNodeId can rely on it.
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(scope,
        "scope");
    this.scope = scope;
  }
  /**
   * 获取参数分类树
   * @return Iterator
   */
  public Iterator getChildren() {
    try {
      children = BaseParamClass.getParamClasses(scope.getId());
    }
    catch (ParamException ex) {
      // A load failure is printed and treated as having no children, giving an empty iterator
      // rather than an error.
      ex.printStackTrace();
      children = null;
    }
    if (children == null) {
      children = new ArrayList().iterator();
    }
    final Iterator current = children;
    return new Iterator() {
      public void remove() {
        current.remove();
      }
      public boolean hasNext() {
        return current.hasNext();
      }
      public Object next() {
        ParamClass paramClass = (ParamClass) current.next();
        ParamNode paramNode =
            new ParamNode(paramClass.getId(), "ParamClass",
                          paramClass.getDisplay());
        return new ParamNodeTreeNavigator(paramNode);
      }
    };
  }
  /**
   * 获取当前作用域
   * @return Object
   */
  public Object getNode() {
    return scope;
  }
  /**
   * 获取当前作用域ID
   * @return String
   */
  public String getNodeId() {
    return scope.getId();
  }
}
