/*
 * Tree node for one extension field. getChildren fills an unset children field with an empty
 * iterator. The returned iterator delegates to that field and wraps each element as another
 * navigator of this type.
 */
package com.pelletia.parammain.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.parammain.ParamExtfield;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 参数扩展字段树生成器
 * 此处暂时没有实际意义
 *
 */
public class ParamExtfieldTreeNavigator implements TreeNavigator {


  /**
   * 当前参数扩展字段对象
   */
  private ParamExtfield paramExtfield = null;
  /**
   * 子参数扩展字段，一般为空
   */
  Iterator children = null;

  /**
   * 初始化参数扩展字段
   * @param paramExtfield ParamExtfield
   */
  public ParamExtfieldTreeNavigator(ParamExtfield paramExtfield) {
    this.paramExtfield = paramExtfield;
  }
  /**
   * 获取该参数扩展字段的所有子扩展字段
   * @return Iterator
   */
  public Iterator getChildren() {
    if (children == null) {
      children = new ArrayList().iterator();
    }
    return new Iterator() {
      public void remove() {
        // The returned iterator reads the field on every call rather than a captured copy, so
        // reassigning children changes what it walks.
        children.remove();
      }
      public boolean hasNext() {
        return children.hasNext();
      }
      public Object next() {
        return
            new ParamExtfieldTreeNavigator(
            (ParamExtfield) children.next());
      }
    };
  }
  /**
   * 获取当前参数扩展字段
   * @return Object
   */
  public Object getNode() {
    return paramExtfield;
  }
  /**
   * 获取当前参数扩展字段ID
   * @return String
   */
  public String getNodeId() {
    // Requires a non-null field; the constructor does not check its argument.
    return paramExtfield.getId();
  }
}
