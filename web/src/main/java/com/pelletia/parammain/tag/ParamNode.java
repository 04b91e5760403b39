/*
 * Holds one tree node: the constructor fixes the id, name and display text, while the list of
 * authorization types is filled from an iterator and read back as one. Because the node is
 * Serializable, every element of that list must also be serializable for the node to serialize.
 */
package com.pelletia.parammain.tag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 参数树的节点：授权类型根节点（name "AuthType"，子节点为授权类型 Scope）或参数分类节点（name "ParamClass"）
 *
 */
public class ParamNode implements Serializable {

  private String id;
  /**
   * 节点类型："AuthType" 或 "ParamClass"
   */
  private String name;
  /**
   * 显示名称
   */
  private String display;
  /**
   * 授权类型（com.pelletia.rbac.Scope）
   */
  private List authTypes = new ArrayList();

  public ParamNode(String id, String name, String display) {
    this.id = id;
    this.name = name;
    this.display = display;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getDisplay() {
    return display;
  }

  public Iterator getAuthTypes() {
    return authTypes.iterator();
  }

  /**
   * 设置授权类型
   * @param authTypes Iterator of com.pelletia.rbac.Scope
   */
  public void setAuthTypes(Iterator authTypes) {
    // A new list is made on each call, so iterators taken earlier keep walking the old list, and a
    // null iterator leaves the node with an empty list.
    this.authTypes = new ArrayList();
    while (authTypes != null && authTypes.hasNext()) {
      this.authTypes.add(authTypes.next());
    }
  }
}
