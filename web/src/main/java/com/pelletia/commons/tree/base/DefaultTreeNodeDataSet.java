package com.pelletia.commons.tree.base;

import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.util.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nodes are keyed by id and kept in insertion order. Adding a node with an existing id replaces it
 * but keeps the original position.
 */
public class DefaultTreeNodeDataSet
    implements TreeNodeDataSet
{

  /**
   * <code>TreeNodeDataSet</code> contains map of TreeNode
   */
  private Map treeNodes = new LinkedHashMap();


  /**
   * Default constructor
   */
  public DefaultTreeNodeDataSet()
  {
  }


  /**
   * Add treeNode to container
   * @param treeNode TreeNode
   */
  public void addTreeNode(TreeNode treeNode)
  {
    this.treeNodes.put(treeNode.getId(), treeNode);
  }


  /**
   * get TreeNode
   * @param id String
   * @return TreeNode
   */
  public TreeNode getTreeNode(String id)
  {
    // The lookup id is trimmed to match ids, which DefaultTreeNode trims when set.
    return (TreeNode) this.treeNodes.get(StringUtil.trim(id));
  }


  /**
   * get Iterator
   * @return Iterator
   */
  public Iterator getTreeNodes()
  {
    return this.treeNodes.values().iterator();
  }
}
