/*
 * Builds a tree whose nodes are resources and, under each resource, the permissions on it, each
 * with a display name, an id and, for permissions, a URL. A navigator with a null resource is the
 * root and lists the top resources. getChildren builds its child navigators once and caches them
 * in a list, with permission nodes first and sub-resource nodes after them. Permission nodes carry
 * a non-null URL and never get children. getNode returns the navigator itself, so a renderer reads
 * getName, getUrl and getNodeId from it.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.sac.ScopeResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源的导航类，
 * 
 */
public class ResourcePermissionNameURLTreeNavigator implements TreeNavigator{
	private Resource resource;

	private String name;
	
	private String id;
	
	private String url;
	
	/**
	 * Filled by the first getChildren call and reused afterwards; null means the list has not been
	 * built yet.
	 */
	private List children=null;
	
	private ResourceAccessEntryController resourceAccessEntryController=null;
	
	/**
	 * @param resourceAccessEntryController
	 * @param resource
	 */
	public ResourcePermissionNameURLTreeNavigator(ResourceAccessEntryController resourceAccessEntryController,Resource resource) {
		super();
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceAccessEntryController, "resourceAccessEntryController");
		this.resource=resource;
		if(this.resource!=null){
			// A scoped resource gets id "resourceId_scopeId" and name "name[scopeName]", so the
			// same resource under two scopes yields distinct nodes. With a null resource, id and
			// name stay null.
			if (resource instanceof ScopeResource){				
				ScopeResource scopeResource = (ScopeResource)resource;
				
				this.id=new StringBuffer().append(scopeResource.getId()).
												append("_").
												append(scopeResource.getScope().getId()).
												toString();
				this.name=new StringBuffer().append(this.resource.getName()).
												append("[").
												append(scopeResource.getScope().getName()).
												append("]").
												toString();
			}
			else{
				this.id=resource.getId();
				this.name=this.resource.getName();
			}
		}
		this.resourceAccessEntryController=resourceAccessEntryController;
		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getChildren()
	 */
	public Iterator getChildren() {
		if(children!=null){
			return children.iterator();
		}

		// The list is created before the URL check, so even a permission node caches its empty
		// result.
		children=new ArrayList();
		
		Iterator subMenus=null;
		//url不为空的节点没有孩子节点
		if(url!=null){
			return children.iterator();
		}
		try {
			if (resource!=null) {
				//根据resource值，获取子资源的信息；
				subMenus=resourceAccessEntryController.getSubResource(resource);
			}else{
				//根据resource值，获取顶级资源的信息
				subMenus=resourceAccessEntryController.getTopResources();
			}
		} catch (RBACException e) {
			e.printStackTrace();
			// Failures from both RBAC lookups are rethrown as IllegalStateException carrying only
			// the message.
			throw new IllegalStateException(e.getMessage());
		}
		//--处理当前Resoure的许可信息；
		Iterator resourcePermissions = null;
		try {
			//根据resource值，获取子许可的信息
			resourcePermissions = resourceAccessEntryController.getResourcePermission(resource);
		} catch (RBACException e) {
			throw new IllegalStateException(e.getMessage());
		}
		while (resourcePermissions.hasNext()) {
			Permission permission = (Permission) resourcePermissions.next();
			//根据Permission的取值设置TreeNavigator中当前节点的各参数的值；
			ResourcePermissionNameURLTreeNavigator treeNavigator = new ResourcePermissionNameURLTreeNavigator(resourceAccessEntryController, resource);
			if (resource instanceof ScopeResource){
				ScopeResource scopeResource = (ScopeResource)resource;
				// A permission node id appends the permission id: resource r1 in scope s2 with
				// permission p3 gives "r1_s2_p3", or "r1_p3" without a scope.
				treeNavigator.id=new StringBuffer().append(scopeResource.getId()).
													append("_").
													append(scopeResource.getScope().getId()).
													append("_").
													append(permission.getId()).
													toString();
			}
			else
				treeNavigator.id=new StringBuffer().append(resource.getId()).
													append("_").
													append(permission.getId()).
													toString();
			// The non-null URL set here marks the node as a permission leaf for later getChildren
			// calls.
			treeNavigator.url=this.getPermissionFirstUrl(permission);
			treeNavigator.name=permission.getName();
			children.add(treeNavigator);
		}
		//--处理当前Resource的子节点的信息；
		//--循环，将元素加入到children中，并设置好资源的名称和ID；
		if(subMenus!=null)
			while(subMenus.hasNext()){
				// This local variable shadows the resource field, so inside the loop resource
				// means the child.
				Resource resource=(Resource)subMenus.next();
				//根据Resource的取值设置TreeNavigator中当前节点的各参数的值
				ResourcePermissionNameURLTreeNavigator treeNavigator=new ResourcePermissionNameURLTreeNavigator(resourceAccessEntryController,resource);
				if (resource instanceof ScopeResource){
					ScopeResource scopeResource = (ScopeResource)resource;
					treeNavigator.id=new StringBuffer().append(scopeResource.getId()).
														append("_").
														append(scopeResource.getScope().getId()).
														toString();
				}
				else
					treeNavigator.id=resource.getId();
				// A null URL keeps sub-resource nodes expandable.
				treeNavigator.url=null;
				treeNavigator.name=resource.getName();
				children.add(treeNavigator);
    	}
		return children.iterator();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getNode()
	 */
	public Object getNode() {
		return this;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getNodeId()
	 */
	public String getNodeId() {
		
		return id;
	}
	
    /**
     * 获取权限的第一个url。
     * <br>
     * @return 权限的第一个url.
     */
    private String getPermissionFirstUrl(Permission permission) {
        String url = null;
        try {
            // An RBACException is printed and treated as an empty URL, which is then returned
            // unchanged.
            url = permission.getURIWithResourcePrefix();
        } catch (RBACException e) {
            e.printStackTrace();
            url = "";
        }
        if(url.length()==0){
            return url;
        }
        // Keeps only the first URL of a ";"-separated list, cuts it at the first ":", and then
        // makes it ready for appended parameters. For example, "/a/list.do?x=1;/a/edit.do" becomes
        // "/a/list.do?x=1&", and "/a/view.do" becomes "/a/view.do?". A URL already ending in "?"
        // is left as it is.
        int i = url.indexOf(";");
        if (i != -1) {
            url = url.substring(0, i);
        }
        i = url.indexOf(":");
        if (i != -1) {
            url = url.substring(0, i);
        }
        if (url.indexOf("?") > 0 && !url.endsWith("?")) {
            url = url + "&";
        } else if (!url.endsWith("?")) {
            url = url + "?";
        }
        return url;
        
        
    }

	/**
	 * @return 节点名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return 许可节点的url，资源节点为null
	 */
	public String getUrl() {
		return url;
	}

}
