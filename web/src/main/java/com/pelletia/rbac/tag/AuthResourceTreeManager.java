/*
 * Builds a resource tree for the requesting user in which resources appear as folder nodes and
 * their permissions as leaf nodes carrying a target URL. The top level is either all of the user's
 * top resources or a single resource found by name path. Expanding a node lists the authorized
 * sub-resources, then the permissions on that resource. A scoped resource is encoded in its node
 * id as resourceId + "$SCOPE$" + scopeId by buildTreeNode. getChildrenTreeNodeDataSet decodes that
 * id back into a ScopeResource, so the two formats must stay in step.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tree.TreeNode;
import com.pelletia.commons.tree.TreeNodeDataSet;
import com.pelletia.commons.tree.base.BaseRequestSenseTreeManager;
import com.pelletia.commons.tree.base.DefaultTreeNode;
import com.pelletia.commons.tree.base.DefaultTreeNodeDataSet;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.sac.ScopeResource;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.Iterator;
import java.util.List;

/**
 * @explain 
 *     基于请求的，用户访问相关资源层次树构建器。
 */

public class AuthResourceTreeManager extends BaseRequestSenseTreeManager {
	public AuthResourceTreeManager() {
		super();
	}

	private TreeNode buildTreeNode(Resource resource) {
		DefaultTreeNode node = new DefaultTreeNode();
		
		if(resource instanceof ScopeResource){
			ScopeResource scopeResource = (ScopeResource)resource;
			// For example, resource "r1" with scope "s2" gets node id "r1$SCOPE$s2", while its
			// code stays the plain "r1".
			String stdId = scopeResource.getId() + "$SCOPE$"+scopeResource.getScope().getId();
			
			node.setId(stdId);
			node.setCode(resource.getId());
			node.setName(scopeResource.getName());
			// Resource nodes are always marked non-leaf; whether one really has children is
			// learned only when it is expanded.
			node.setLeaf(false);
			node.setAttribute("url", "");
		}
		else{
			node.setId(resource.getId());
			node.setCode(resource.getId());
			node.setName(resource.getName());
			node.setLeaf(false);
			node.setAttribute("url", "");
		}
		
		return node;
	}

	public com.pelletia.commons.tree.TreeNodeDataSet getChildrenTreeNodeDataSet(String parentId, List conditions) throws DataAccessException {
		try {
			Resource parentResource = null;
			// Only an index above zero counts, so the marker must follow a non-empty resource id:
			// "r1$SCOPE$s2" is split into resource "r1" and scope "s2", and the scope is rebuilt
			// with an empty name.
			int urlIndex = parentId.indexOf("$SCOPE$");

			//生成界面上的父Resource对象。
			if (urlIndex > 0) {
				parentResource = BaseResource.getResource(parentId.substring(0, urlIndex));
				parentResource = new ScopeResource(parentResource, new Scope(parentId.substring(urlIndex + "$SCOPE$".length()), ""));
			}
			else {
				parentResource = BaseResource.getResource(parentId);
			} 
			
			//获得当前登陆用户对资源的访问控制器。
			ResourceAccessEntryController accessController = new ResourceAccessEntryController(WebRBACRequestContext.getRBACRequestContext(getServletRequest()).getRequestUser());
			DefaultTreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();
			
			//添加父资源对象的子资源
			for (Iterator itr = accessController.getSubResource(parentResource); itr.hasNext();) {
				Resource folder = (Resource) itr.next();
				System.out.println(folder.getName());
				dataSet.addTreeNode(buildTreeNode(folder));
			}
			
			//添加能在此类资源上访问的访问许可
			//1 对于一般Resource对象,此处访问许可使用该资源访问
			//2 对于ScopeResource对象,此处访问许可使用该资源及其作用域访问
			
			for (Iterator itr = accessController.getResourcePermission(parentResource); itr.hasNext();) {
				Permission permission = (Permission) itr.next();
							
				DefaultTreeNode node = new DefaultTreeNode();
				String defUrl = "";
				String resourceId = parentResource.getId();
				
				//为查询脚本方便，
				//当前需要处理的特殊情况为:
				//1. 当前存在ScopeResource对象(有且只有)
				if (parentResource instanceof ScopeResource) {
					ScopeResource scopeResource = (ScopeResource) parentResource;
					// For a scoped parent the permission node id becomes "r1_s2_<permissionId>",
					// and the query fragment uses conditions[0] as the parameter name, or "scope"
					// by default, giving for example "scope=s2".
					resourceId = scopeResource.getId() + "_" + scopeResource.getScope().getId();
					if (conditions != null && conditions.size() > 0) {
						defUrl += conditions.get(0);
					} else {
						defUrl += "scope";
					}
					defUrl += "=" + scopeResource.getScope().getId();
				}

				node.setId(resourceId + "_" + permission.getId());
				node.setCode(permission.getId());
				node.setName(permission.getName());
				node.setLeaf(true);
				// The fragment is appended to the permission's first URI, which already ends in
				// "?" or "&"; for an unscoped parent defUrl is empty and the URL is just that
				// prefix, for example "/a.do?".
				defUrl = getPermissionFirstUrl(permission) + defUrl;
				node.setAttribute("url", defUrl);

				dataSet.addTreeNode(node);
			}
			
			return dataSet;
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		}
	}

	

	/**
	 *@return
	 *     返回访问许可的第一个可用URI
	 */
	private String getPermissionFirstUrl(Permission permission){
		// Keeps the part of the URI before the first ";" and then before the first ":", and
		// readies it for more parameters. For example, "/a.do?x=1;/b.do" becomes "/a.do?x=1&", and
		// "/a.do:extra" becomes "/a.do?". A failed lookup or an empty URI yields "" with no
		// separator.
		String url = null;
		try {
			url = permission.getURIWithResourcePrefix();
		} catch (RBACException ex) {
			ex.printStackTrace();
			url = "";
		}
		
		if(url.length()==0)
			return url;
		
		int i = url.indexOf(";");
		if(i!=-1)
			url = url.substring(0,i);
		i = url.indexOf(":");
		if(i !=-1){
			url = url.substring(0,i);
		}
		
		// A "?" after the first character means a query already exists, so "&" is added; a URI
		// already ending in "?" is left as it is.
		if(url.indexOf("?")>0 && !url.endsWith("?"))
			url = url + "&" ;
		else if(!url.endsWith("?"))
			url = url + "?" ;
		return url;
	}
	
	/* 
	 * @param rootConditions
	 *     第一个元素:要展示的根资源的名称路径,如:
	 *     	 Menu Tree/Sub Menu1/Sub Sub Menu ..
	 *     当值为空时,表示将所有可能的根节点都显示出来
	 */

	public com.pelletia.commons.tree.TreeNodeDataSet getRootTreeNodeDataSet(List rootConditions, List conditions) throws DataAccessException {
		try {
			/*获得界面出入根节点的对象*/
			String path = null;
			String parent = null;
			// rootConditions[0] is the name path of the one root to show and rootConditions[1] an
			// optional parent passed to getResourceByNamePath; with no conditions, every top
			// resource of the user is listed.
			if (rootConditions!= null && rootConditions.size() > 0) {
				path = (String) rootConditions.get(0);
				if(rootConditions.size()>1)
					parent = (String) rootConditions.get(1);
			}
			
			DefaultTreeNodeDataSet dataSet = new DefaultTreeNodeDataSet();
			
			if (path == null) {
				
				/*获得当前登陆用户对资源的访问控制器*/
				ResourceAccessEntryController accessController = 
					new ResourceAccessEntryController(
						WebRBACRequestContext.getRBACRequestContext(getServletRequest()).getRequestUser());
				
				/*获得当前用户可以访问的程序最顶层的Resource对象,建立资源节点.*/
				for (Iterator itr = accessController.getTopResources(); itr.hasNext();) {
					Resource folder = (Resource) itr.next();
					dataSet.addTreeNode(buildTreeNode(folder));
				}

				return dataSet;
			}
			else {
				// With a path, exactly one root node is returned, built from the resource that
				// getResourceByNamePath finds.
				Resource node = BaseResource.getResourceByNamePath(parent,path);
				dataSet.addTreeNode(buildTreeNode(node));
				return dataSet;
			}
		} catch (RBACException ex) {
			throw new DataAccessException(ex);
		}
	}
		
}
