package com.pelletia.commons.tree.base;

import com.pelletia.commons.tree.TreeConfig;
import com.pelletia.commons.tree.TreeManager;

/**
 * Holds the TreeConfig that TreeManagerContainer sets right after creating a manager. Subclasses
 * cast it to their own config type.
 */
public abstract class BaseTreeManager
    implements TreeManager {

  /**
   * Member treeConfig
   */
  private TreeConfig treeConfig = null;


  /**
   * Default constructor
   */
  public BaseTreeManager() {}

  /**
   * Get treeConfig
   * @return TreeConfig
   */
  public TreeConfig getTreeConfig() {
    return treeConfig;
  }

  /**
   * Set treeConfig
   * @param treeConfig TreeConfig
   */
  public void setTreeConfig(TreeConfig treeConfig) {
    this.treeConfig = treeConfig;
  }

}
