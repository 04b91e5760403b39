/*
 * Supplies tree node data sets, both root nodes from conditions and parameters and the children of
 * a parent key, and holds the TreeConfig it is given.
 */
package com.pelletia.commons.tree;

import com.pelletia.exception.DataAccessException;

import java.util.List;

public interface TreeManager {
    
    public TreeNodeDataSet getChildrenTreeNodeDataSet(String parentKey, List params) 
        throws DataAccessException;
    
    public TreeNodeDataSet getRootTreeNodeDataSet(List conditions, List params) 
        throws DataAccessException;
    
    public TreeConfig getTreeConfig();
    public void setTreeConfig(TreeConfig treeConfig);

}
