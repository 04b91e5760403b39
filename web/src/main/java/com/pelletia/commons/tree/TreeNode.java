/*
 * One tree node with an id, code, name, icon URI, attributes, and leaf and checkbox flags;
 * TreeQueryResult writes these to XML.
 */
package com.pelletia.commons.tree;

import java.util.Map;

public interface TreeNode
{

  Object getAttribute(String attributename);

  Map getAttributes();

  String getAttributesStr();

  String getCode();

  String getId();
  
  String getName();

  String getIconUri();

  boolean isLeaf();
  
  void setLeaf(boolean leaf);

  boolean isShowCheck();
  
  void setShowCheck(boolean showCheck);
  
  void setIconUri(String iconUri);
}
