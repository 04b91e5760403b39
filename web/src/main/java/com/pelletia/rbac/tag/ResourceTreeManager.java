/*
 * Supplies resource tree nodes to the tree framework. Root nodes come from one resource or from a
 * group's root resources; child nodes are the children of the resource named by a parent node id.
 * A scoped resource's node id is the resource id, then "$SCOPE$", then the scope id, and
 * getChildrenTreeNodeDataSet parses that form back into a ScopeResource. RBAC failures surface as
 * DataAccessException.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.BaseTreeManager;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.sac.ScopeResource;

import java.util.Iterator;
import java.util.List;

/**
 * 资源树的管理类，
 * 
 */
public class ResourceTreeManager extends BaseTreeManager {

    /**
     * 根据Resource内容构造一个对应的TreeNode对象。
     * @param resource 指定资源对象。
     * @return 对应Resource相应的TreeNode。
     */
    private TreeNode buildTreeNode(Resource resource) {
        DefaultTreeNode treeNode = new DefaultTreeNode();
        if (resource instanceof ScopeResource) {
            ScopeResource scopeResource = (ScopeResource) resource;
            // For resource r1 in scope s2 the node id is "r1$SCOPE$s2" while the code stays "r1",
            // so the code alone does not tell scopes apart.
            String id = new StringBuffer().append(scopeResource.getId())
                    .append("$SCOPE$").append(scopeResource.getScope().getId()).toString();
            treeNode.setId(id);
            treeNode.setCode(resource.getId());
            treeNode.setName(scopeResource.getName());
            // Every node is built as non-leaf with an empty url attribute, whether or not the
            // resource has children.
            treeNode.setLeaf(false);
            treeNode.setAttribute("url", "");
        } else {
        	treeNode.setId(resource.getId());
            treeNode.setCode(resource.getId());
        	treeNode.setName(resource.getName());
        	treeNode.setLeaf(false);
        	treeNode.setAttribute("url", "");
        }

        return treeNode;
    }
    
    public TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId, List conditions)
    throws DataAccessException {
        try {
            DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();

            Resource resource = null;
            // parentId must not be null. index > 0 requires a non-empty resource id before the
            // marker: "r1$SCOPE$s2" splits into resource "r1" and scope "s2", while an id without
            // the marker is looked up directly.
            int index = parentId.indexOf("$SCOPE$");
            if (index > 0) {
                resource = BaseResource.getResource(parentId.substring(0,
                        index));
                // The scope is rebuilt from its id alone with an empty name, and the looked-up
                // resource is wrapped in a ScopeResource before its children are read.
                resource = new ScopeResource(resource, new Scope(parentId.substring(index + "$SCOPE$".length()), ""));
            } else {
                resource = BaseResource.getResource(parentId);
            }
            for (Iterator i = resource.getChildren(); i.hasNext();) {

                Resource child = (Resource) i.next();
                System.out.println(child.getName());

                treeNodeDataSet.addTreeNode(buildTreeNode(child));
            }

            return treeNodeDataSet;
        } catch (RBACException e) {
            throw new DataAccessException(e);
        }
    }
    
    /**
     * 根据条件获取根节点：指定资源ID时取该资源，否则取组的根资源。
     */
    public TreeNodeDataSet getRootTreeNodeDataSet(List rootConditions, List conditions)
            throws DataAccessException {
        try {
            // An empty resource id (a tag's rootCondition ",groupId") counts as none, and no group id gives
            // "", which getGroup resolves to the root group.
            String resourceId = null;
            String groupName = "";
            if(rootConditions!=null&&rootConditions.size()>0){
                // The first condition is a resource id and the optional second one is a group
                // name; both are cast to String.
                resourceId = (String) rootConditions.get(0);
                if(rootConditions.size()>1)
                    groupName=(String)rootConditions.get(1);
            }
            DefaultTreeNodeDataSet treeNodeDataSet = new DefaultTreeNodeDataSet();

            if (resourceId == null || resourceId.equals("")) {
                for (Iterator resourceItor = BaseGroup.getGroup(groupName).getRootResources(); resourceItor
                        .hasNext();) {
                    Resource resource = (Resource) resourceItor.next();
                    treeNodeDataSet.addTreeNode(buildTreeNode(resource));
                }
            } else {
                Resource  resource = null;
                // With a resource id given, only that single resource becomes a root node, and it
                // is never a scoped one.
                resource = BaseResource.getResource(resourceId);
                treeNodeDataSet.addTreeNode(buildTreeNode(resource));
            }

            return treeNodeDataSet;
        } catch (RBACException e) {
            throw new DataAccessException(e);
        }
    }
}
