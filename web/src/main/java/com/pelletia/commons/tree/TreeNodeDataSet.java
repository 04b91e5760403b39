/*
 * Collection of tree nodes that can be added to, looked up by id, or iterated.
 */
package com.pelletia.commons.tree;

import java.util.Iterator;

public interface TreeNodeDataSet
{
	public void addTreeNode(TreeNode treenode) throws TreeException;
	
	public TreeNode getTreeNode(String id) throws TreeException;

	public Iterator getTreeNodes() throws TreeException;
}
