/*
 * Serves root and child node sets per tree id through one shared instance, caching them. The
 * object cache maps each tree id to a synchronized map from keys built out of the tree id, the
 * parent id or ":root", and the params, to loaded data sets. A ServletRequest at the end of params
 * is removed from the caller's list and handed to request-aware managers, whose results are never
 * cached. resetTreeParameterDataSet drops one tree's whole map so later calls reload from the
 * manager.
 */
package com.pelletia.commons.tree.base;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.LRUObjectCache;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.tree.RequestSenseTreeManager;
import com.pelletia.commons.tree.TreeConfig;
import com.pelletia.commons.tree.TreeException;
import com.pelletia.commons.tree.TreeManager;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.config.TreesConfig;
import com.pelletia.exception.DataAccessException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

public class TreeDataSetFactory
{

  /**
   * Object cache of TreeNodeDataSet
   */
  private ObjectCache objectCache = null;

  /**
   * TreeDataSetFactory
   */
  private static TreeDataSetFactory treeDataSetFactory = null;

  /**
   * Default constructor
   */
  private TreeDataSetFactory()
  {
  }


  /**
   * Get TreeNodeDataSet of children
   * @param treeId String
   * @param parentId String
   * @param params List
   * @throws TreeException
   * @return TreeNodeDataSet
   */
  public TreeNodeDataSet getChildrenTreeNodeDataSet(String treeId,
      String parentId, List params)
      throws TreeException
  {
    TreeNodeDataSet treeNodeDataSet = null;
    String childrenKey = "";
    Object parameterStr = null;

    // The key joins tree id, parent id and params with dots; e.g. tree "t", parent "7", params
    // ["a", "b"] gives "t.7.a.b".
    childrenKey = new StringBuffer().append(treeId).append(".").append(parentId).
        toString();

    // Add parameters to key
    ServletRequest request = null;
    if (params != null && params.size() > 0)
    {
      // Removing the trailing request mutates the caller's list, which must therefore be
      // modifiable; the key and the manager both see params without it.
      if (params.get(params.size() - 1) instanceof ServletRequest)
      {
        request = (ServletRequest) params.remove(params.size() - 1);
      }

      for (int i = 0; i < params.size(); i++)
      {
        parameterStr = params.get(i);

        // Each param is appended by its string form, so a null param appears as "null" in the key.
        childrenKey = new StringBuffer().append(childrenKey).append(".").
            append(parameterStr).toString();
      }
    }

    treeNodeDataSet = (TreeNodeDataSet) this.getParameterMap(treeId).get(
        childrenKey);

    if (treeNodeDataSet == null)
    {
      // TreeManagerContainer does not keep the request-aware managers it creates, so each such
      // call gets a new instance to init.
      com.pelletia.commons.tree.TreeManager treeManager =
          TreeManagerContainer.getTreeManagerContainer().get(treeId);

      // Results that depend on the request are not cached, because the next request may yield
      // different nodes.
      boolean isRequestAware = (treeManager instanceof RequestSenseTreeManager);
      if (isRequestAware)
      {
        ( (RequestSenseTreeManager) treeManager).init(request);
      }

      try
      {
        treeNodeDataSet = treeManager.getChildrenTreeNodeDataSet(parentId,
            params);

        if (!isRequestAware)
        {
          // Two callers missing the same key at once may both load; the later put wins.
          this.getParameterMap(treeId).put(childrenKey, treeNodeDataSet);
        }
      }
      catch (DataAccessException ex)
      {
        // The message names the tree id, with the DataAccessException as the cause.
        throw new TreeException(new StringBuffer().append("TreeParameter[").append(
            treeId).append("]").toString(), ex);
      }
    }

    return treeNodeDataSet;
  }


  /**
   * GET TreeNodeDataSet;
   * @param treeId String
   * @throws TreeException
   * @return TreeNodeDataSet
   */
  private synchronized Map getParameterMap(String treeId)
      throws TreeException
  {
    Map treeNodeDataSetMap = null;

    // Get the treeNodeDataSet map.
    treeNodeDataSetMap = (Map) getObjectCache().get(treeId);

    // A map can be missing on first use or after the cache has dropped it, e.g. when an LRU
    // lifetime expires; a new empty map then forces a reload.
    if (treeNodeDataSetMap == null)
    {
      // Synchronized because callers put into it outside this method's lock.
      treeNodeDataSetMap = Collections.synchronizedMap(new HashMap());

      // LRU caches take the tree's configured lifetime; any other cache gets the map with no
      // lifetime.
      if (getObjectCache() instanceof LRUObjectCache)
      {
        /* Obtain cache life time from TreeConfig */
        TreeConfig treeConfig =
            TreesConfig.getTreesConfig(null).getTreeConfig(treeId);

        ( (LRUObjectCache) getObjectCache()).add(treeId, treeNodeDataSetMap,
                                                 treeConfig.getLifeTime());
      }
      else
      {
        getObjectCache().add(treeId, treeNodeDataSetMap);
      }
    }

    return treeNodeDataSetMap;
  }


  /**
   * Get root TreeNodeDataSet
   * @param treeId String
   * @param params List
   * @param leafParams List
   * @throws TreeException
   * @return TreeNodeDataSet
   */
  public TreeNodeDataSet getRootTreeNodeDataSet(String treeId, List params,
                                                List leafParams)
      throws TreeException
  {
    TreeNodeDataSet treeNodeDataSet = null;
    Object parameterStr = null;

    // Add parameters to rootKey
    ServletRequest request = null;

    // Root keys are the tree id, ":root" and the params. For example, tree "t" with params [a, b]
    // gives "t:root.a.b", never the key of a node's children ("t.a" for the children of node a).
    String rootKey = treeId + ":root";
    if (params != null && params.size() > 0)
    {
      if (params.get(params.size() - 1) instanceof ServletRequest)
      {
        request = (ServletRequest) params.remove(params.size() - 1);
      }

      for (int i = 0; i < params.size(); i++)
      {
        parameterStr = params.get(i);

        rootKey = new StringBuffer().append(rootKey).append(".").append(
            parameterStr).toString();
      }
    }

    // Root keys contain ":root", so they are kept apart from child keys in the same per-tree map.
    treeNodeDataSet = (TreeNodeDataSet) this.getParameterMap(treeId).get(
        rootKey);

    if (treeNodeDataSet == null)
    {
      TreeManager treeManager = TreeManagerContainer.getTreeManagerContainer().
          get(treeId);

      if (treeManager instanceof RequestSenseTreeManager)
      {
        ( (RequestSenseTreeManager) treeManager).init(request);
      }

      try
      {
        // leafParams is passed through as is; only params has the trailing request removed.
        treeNodeDataSet = treeManager.getRootTreeNodeDataSet(params, leafParams);

        if (! (treeManager instanceof RequestSenseTreeManager))
        {
          this.getParameterMap(treeId).put(rootKey, treeNodeDataSet);
        }
      }
      catch (DataAccessException ex)
      {
        throw new TreeException(new StringBuffer().append("TreeParameter[").append(
            treeId).append("]").toString(), ex);
      }
    }

    return treeNodeDataSet;
  }

  /**
   * Get objectCache
   * @throws TreeException
   * @return ObjectCache
   */
  private ObjectCache getObjectCache()
      throws TreeException
  {
    // Created on first use from the cache setting in TreesConfig; a CacheException leaves the
    // field null, so the next call tries again.
    if (objectCache == null)
    {
      try
      {
        /* Create the object cache configured for trees */
        objectCache = CacheManager.getCacheManager().createObjectCache(
            TreesConfig.getTreesConfig(null).getCache());
      }
      catch (CacheException ce)
      {
        throw new TreeException(ce);
      }
    }

    return objectCache;
  }

  /**
   * Get TreeDataSetFactory
   * @return TreeDataSetFactory
   */
  public final static synchronized TreeDataSetFactory getTreeDataSetFactory()
  {
    // Synchronized so that concurrent first callers share a single instance.
    if (treeDataSetFactory == null)
    {
      treeDataSetFactory = new TreeDataSetFactory();
    }

    return treeDataSetFactory;
  }


  /**
   * Reset treeParameter data set
   * @param treeId String
   */
  public void resetTreeParameterDataSet(String treeId)
  {
    try
    {
      // Removing the tree's map discards all of its cached root and child sets at once; a failure
      // is printed, not thrown.
      getObjectCache().remove(treeId);
    }
    catch (TreeException ex)
    {
      ex.printStackTrace();
    }
  }
}
