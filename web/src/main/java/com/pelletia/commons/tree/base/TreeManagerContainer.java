package com.pelletia.commons.tree.base;

import com.pelletia.commons.tree.RequestSenseTreeManager;
import com.pelletia.commons.tree.TreeConfig;
import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeManager;
import com.pelletia.commons.tree.config.TreesConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton registry of tree managers keyed by tree id.
 */
public class TreeManagerContainer
{

  /**
   * Instance of TreeManagerContainer
   */
  private static TreeManagerContainer treeManagerContainer = null;

  /**
   * Map of treeManager
   */
  private Map treeManagers = new HashMap();


  /**
   * Default Construstor
   */
  private TreeManagerContainer()
  {
  }


  /**
   * Add treeManager to map
   * @param type String
   * @param treeManager TreeManager
   */
  public synchronized void add(String type, TreeManager treeManager)
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(treeManager,
        "treeManager");

    // Replaces any manager already registered for the type. A request-aware manager added here is
    // then shared by every get.
    this.treeManagers.put(type, treeManager);
  }


  /**
   * Create instance of treeManager
   * @param className String
   * @throws TreeException
   * @return TreeManager
   */
  private static TreeManager createTreeManager(String className)
      throws TreeException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className, "className");

    Class cls = null;
    TreeManager treeManager = null;

    try
    {
      cls = Class.forName(className);
      // The manager class needs an accessible no-argument constructor. Reflection failures are
      // wrapped in TreeException.
      treeManager = (TreeManager) cls.newInstance();
    }
    catch (ClassNotFoundException ex)
    {
      throw new TreeException(ex);
    }
    catch (IllegalAccessException ex)
    {
      throw new TreeException(ex);
    }
    catch (InstantiationException ex)
    {
      throw new TreeException(ex);
    }

    return treeManager;
  }


  /**
   * Get treeManager
   * @param type String
   * @throws TreeException
   * @return TreeManager
   */
  public synchronized TreeManager get(String type)
      throws TreeException
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");

    TreeManager treeManager = null;

    // A registered manager is returned as is. Otherwise one is built from the tree config's
    // manager class.
    treeManager = (TreeManager) this.treeManagers.get(type);

    // If tree manager is null, create it
    if (treeManager == null)
    {
      /* Obtain manager class name from TreeConfig */
      TreeConfig treeConfig = TreesConfig.getTreesConfig(null).getTreeConfig(type);
      treeManager = createTreeManager(treeConfig.getManagerClass());
      // The config must be set before use, because SQLTreeManager reads it on every query.
      treeManager.setTreeConfig(TreesConfig.getTreesConfig(null).getTreeConfig(type));

      // Request-aware managers are not kept, so each call gets its own instance holding its own
      // request.
      if (!(treeManager instanceof RequestSenseTreeManager))
      {
        this.treeManagers.put(type, treeManager);
      }
    }

    return treeManager;
  }


  /**
   * Get TreeManagerContainer;
   * @return TreeManagerContainer
   */
  public final static TreeManagerContainer getTreeManagerContainer()
  {
    if (treeManagerContainer == null)
    {
      treeManagerContainer = new TreeManagerContainer();
    }

    return treeManagerContainer;
  }


  /**
   * remove treeManager
   * @param type String
   */
  public synchronized void remove(String type)
  {
    ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type, "type");

    // The next get for this type builds a new manager from config.
    this.treeManagers.remove(type);
  }
}
