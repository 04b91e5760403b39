/*
 * Tree node over a ParamNode. A node named "AuthType" takes its children from the node's auth
 * types, each a Scope wrapped in a ParamClassTreeNavigator. For any other node, children stays
 * unset unless the field is assigned from within the package, so the tree ends there. Node ids
 * carry the prefix "ParamClassRoot".
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.rbac.Scope;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 参数的格式值类
 *
 */
public class ParamNodeTreeNavigator implements TreeNavigator {

  /**
   * 参数格式
   */
  private ParamNode paramNode = null;
  /**
   * 授权类型
   */
  Iterator children = null;

  /**
   * 初始化参数格式ParamNode
   * @param paramNode ParamNode
   */
  public ParamNodeTreeNavigator(ParamNode paramNode) {
    this.paramNode = paramNode;
  }
  /**
   * 获取所有授权类型
   * @return Iterator
   */
  public Iterator getChildren() {
    if (paramNode != null && paramNode.getName().equals("AuthType")) {
      children = paramNode.getAuthTypes();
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
        // The branch is chosen per element from the node name, matching how children was chosen.
        if (paramNode.getName().equals("AuthType")) {
          return
              new ParamClassTreeNavigator((Scope) current.next());
        }
        else {
          return
              new ParamNodeTreeNavigator((ParamNode) current.next());
        }
      }
    };
  }
  /**
   * 获取当前参数格式值
   * @return Object
   */
  public Object getNode() {
    return paramNode;
  }
  /**
   * 获取当前参数格式值ID
   * @return String
   */
  public String getNodeId() {
    // For example, a node with id 7 gets the id ParamClassRoot7.
    return new StringBuffer("ParamClassRoot").append(paramNode.getId()).
        toString();
  }
}
