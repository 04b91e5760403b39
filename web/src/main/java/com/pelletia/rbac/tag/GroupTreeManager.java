/*
 * Builds a tree of RBAC groups with no per-user filtering. The root dataset holds one node for the
 * group named in rootConditions. The children dataset lists the direct child groups of the group
 * whose id is parentId. Both go through build, which maps a group to a node, and RBAC failures are
 * wrapped in DataAccessException.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.BaseTreeManager;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.base.BaseGroup;

import java.util.Iterator;
import java.util.List;

/**
 * @explain
 *     组层次树构建器，将每一个组(Group)对象构造成有关联的树节点。
 */

public class GroupTreeManager extends BaseTreeManager {
    public GroupTreeManager(){
        super();
    }

    private TreeNode build(com.pelletia.rbac.Group group) throws RBACException {
        DefaultTreeNode node = new DefaultTreeNode();
        // The node id is the group id, which comes back as parentId when the node is expanded; the
        // code is the group's own separate code.
        node.setId(group.getId());
        node.setCode(group.getCode());
        node.setName(group.getName());
        // A group is a leaf when its children iterator is empty, which costs one extra child fetch
        // per node built.
        node.setLeaf(!group.getChildren().hasNext());
        return node;
    }

 
     
    /* 
     * 返回指定组的子组节点
     * @param parentId
     * @param conditions
     * @return
     * @throws DataAccessException()
     * @see com.pelletia.commons.tree.TreeManager#getChildrenTreeNodeDataSet(java.lang.String, java.util.List)
     */
    public com.pelletia.commons.tree.TreeNodeDataSet getChildrenTreeNodeDataSet(java.lang.String parentId, java.util.List conditions) throws com.pelletia.exception.DataAccessException {
    	try {
			DefaultTreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();
			// parentId is looked up as a group id; only direct children are returned, each built
			// in turn.
			com.pelletia.rbac.Group group = BaseGroup.getGroup(parentId);
			
	        for (Iterator itr = group.getChildren(); itr.hasNext();) {
	        	com.pelletia.rbac.Group child = (com.pelletia.rbac.Group) itr.next();
	            dataSet.addTreeNode(build(child));
	        }
			
			return dataSet;
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		}
    }
    
    /* 
     * 返回根组节点，rootConditions的第一个元素为根组的标识
     * @param rootConditions
     * @param conditions
     * @return
     * @throws DataAccessException()
     * @see com.pelletia.commons.tree.TreeManager#getRootTreeNodeDataSet(java.util.List, java.util.List)
     */
    public com.pelletia.commons.tree.TreeNodeDataSet getRootTreeNodeDataSet(java.util.List rootConditions, java.util.List conditions) throws com.pelletia.exception.DataAccessException {
    	try {
			String code = "";
			// rootConditions[0] is the root group's identifier. With none given, code stays "",
			// which getGroup resolves to the root group. Exactly one root node is returned.
			if(rootConditions!=null && rootConditions.size()>0){
				code = (String)rootConditions.get(0);	
			}
			
			DefaultTreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();
			// The lookup uses rootConditions[0] as given, so the root group's code and the id
			// later used for its children can differ.
			com.pelletia.rbac.Group group = BaseGroup.getGroup(code);
			
	        dataSet.addTreeNode(build(group));			
			return dataSet;
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		}
    }
}
