/*
 * Builds a form category tree for a tree tag from EFormCategoryHome. The root call returns exactly
 * one node, the category root, marked as a non-leaf without a checkbox. Expanding a node looks up
 * the category by id and emits one node per child, with "[分类]" added to the front of its display
 * name. A child is marked as a leaf only when it has no children of its own. In every node, id and
 * code hold the category id. getTreeNodeDataSet returns null, so the tree is only built level by
 * level.
 */
package com.pelletia.eform.service.tag;

import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.commons.tree.base.SQLTreeManager;
import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormCategoryHome;
import com.pelletia.exception.DataAccessException;

import java.util.Iterator;
import java.util.List;

/**
 * 得到与解析表单分类树的管理器
 * 
 */
public class EFormCategoryTreeManager extends SQLTreeManager 
{

	public EFormCategoryTreeManager()
	{
		super();
	}
	/**
	 * 根据给定数据集获取符合该条件的数据集，其中的数值就只有一项--表单分类的根节点
	 *
	 * @param rootConditions 在获取树的顶级节点时需要的一些条件的数据集
	 * @param conditions 在获取树时需要的一些条件的数据集
	 */
	public TreeNodeDataSet getRootTreeNodeDataSet(List rootConditions, List conditions) throws DataAccessException 
	{		
		// Any exception from the root lookup or node building is printed and rethrown as a
		// DataAccessException.
		try {
			//取得树型的根节点
			EFormCategory eformCategory = EFormCategoryHome.getInstance().getRoot();
			DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();
			DefaultTreeNode treeNode = new DefaultTreeNode();
			//节点id
			treeNode.setId(eformCategory.getId());
			//节点显示名称
			treeNode.setName(eformCategory.getName());
			//节点值
			treeNode.setCode(eformCategory.getId());
			//判断是否叶子节点
			treeNode.setLeaf(false);
			treeNode.setShowCheck(false);
			// The root is always marked as non-leaf, so the tree will ask for its children even
			// when there are none.
			treeNodeDataSet.addTreeNode(treeNode);
			return treeNodeDataSet;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DataAccessException(e);
		}
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.tree.TreeManager#getChildrenTreeNodeDataSet(java.lang.String, java.util.List)
	 */
	public TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId, List conditions) throws DataAccessException
	{
		DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();
		try {					
			// Whatever the lookup throws for this parentId, including on a missing category,
			// reaches the caller as a DataAccessException, and the nodes built so far are
			// discarded.
			EFormCategory parentEformCategory = EFormCategoryHome.getInstance().get(parentId);
			Iterator children = parentEformCategory.getChildren();
			while(children.hasNext())
			{
				EFormCategory eformCategory = (EFormCategory)children.next();
				// Only the display name gets the prefix. A child named "Finance" shows as
				// "[分类]Finance", while its id and code keep the bare category id.
				DefaultTreeNode treeNode = new DefaultTreeNode();
				//节点id
				treeNode.setId(eformCategory.getId());
				//节点显示名称
				treeNode.setName(new StringBuffer("[分类]").append(eformCategory.getName()).toString());
				//节点值
				treeNode.setCode(eformCategory.getId());
				//判断是否叶子节点
				if(eformCategory.getChildren().hasNext())
				{
					// Leaf status comes from asking each child for its own children, which costs
					// one extra getChildren call per child.
					treeNode.setLeaf(false);
				}
				else
				{
					treeNode.setLeaf(true);
				}
				// No category node is checkable.
				treeNode.setShowCheck(false);
				treeNodeDataSet.addTreeNode(treeNode);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new DataAccessException(ex);
		}
		return treeNodeDataSet;
	}
	/* (non-Javadoc)
	 * @see com.pelletia.commons.tree.TreeManager#getTreeNodeDataSet(java.util.List)
	 */
	public TreeNodeDataSet getTreeNodeDataSet(List conditions) throws DataAccessException
	{
		// Returns null, since only the root-and-children calls build this tree.
		return null;
	}
}
