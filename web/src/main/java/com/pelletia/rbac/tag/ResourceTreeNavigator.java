/*
 * Lets a tree tag walk the resource hierarchy and list each resource's permissions with a checked
 * flag. A navigator with a null resource stands for the root and returns the top resources. Each
 * child resource is wrapped in a new navigator that shares the controller and the
 * checked-permission map. getPermissionWrappers pairs each permission of the node's resource with
 * whether that map has an entry for it.
 */
package com.pelletia.rbac.tag;

import com.pelletia.commons.tag.tree.TreeNavigator;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.sac.ScopeResource;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ResourceTreeNavigator implements TreeNavigator{
	private Resource resource;

	private Iterator children;
	
	private ResourceAccessEntryController resourceAccessEntryController=null;
	
	/**
	 * Keys are permission ids, or "permissionId.scopeId" for scoped permissions, and a permission
	 * counts as checked when its key maps to a non-null value. A null map means nothing is
	 * checked.
	 */
	private Map checkedPermissions=null;
	/**
	 * @param resourceAccessEntryController
	 * @param resource
	 */
	public ResourceTreeNavigator(ResourceAccessEntryController resourceAccessEntryController,Resource resource,Map checkedPermissions) {
		super();
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resourceAccessEntryController, "resourceAccessEntryController");
		this.resource=resource;
		
		this.resourceAccessEntryController=resourceAccessEntryController;
		this.checkedPermissions=checkedPermissions;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getChildren()
	 */
	public Iterator getChildren() {
		
		try {
			// Child resources are read again on every call; the field only holds the latest
			// iterator.
			if(resource!=null)
				children=resourceAccessEntryController.getSubResource(resource);
			else
				children=resourceAccessEntryController.getTopResources();
		} catch (RBACException e) {
			// RBACException is rethrown unchecked because getChildren declares no checked
			// exception.
			throw new RuntimeException("Failed to load child resources", e);
		}
		if(children==null){
			children=new ArrayList().iterator();
		}
		final Iterator current = children;
		return new Iterator(){

			/* (non-Javadoc)
			 * @see java.util.Iterator#hasNext()
			 */
			public boolean hasNext() {
				return current.hasNext();
			}

			/* (non-Javadoc)
			 * @see java.util.Iterator#next()
			 */
			public Object next() {
				Resource r=(Resource)current.next();
				return new ResourceTreeNavigator(resourceAccessEntryController,r,checkedPermissions);
				
			}

			/* (non-Javadoc)
			 * @see java.util.Iterator#remove()
			 */
			public void remove() {
				current.remove();			}
			
		};
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getNode()
	 */
	public Object getNode() {
		return resource;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.commons.tag.tree.TreeNavigator#getNodeId()
	 */
	public String getNodeId() {
		// Node ids put "_" between resource and scope, as in "r1_s2", unlike the "." used in
		// checked-permission keys.
		if (resource instanceof ScopeResource ){
			return new StringBuffer().append(resource.getId()).
										append("_").
										append(((ScopeResource)resource).getScope().getId()).
										toString();
		}
		else
			return resource.getId();
	}
	
	
	public class PermissionWrapper{
		Permission permisssion=null;
		public PermissionWrapper(Permission permission,boolean checked) {
			super();
			this.permisssion = permission;
			this.checked=checked;
		}
		boolean checked=false;
		public Permission getPermission(){
			return permisssion;
		}
		/**
		 * @return 许可是否已选中
		 */
		public boolean isChecked() {
			return checked;
		}

	}
	public Iterator getPermissionWrappers() throws RBACException{
		// LazyLoadIterator receives the permissions together with a callback that turns each
		// Permission into a PermissionWrapper. For example, a scoped permission p3 in scope s2 is
		// checked when the map has the key "p3.s2".
		return new LazyLoadIterator(getPermissions(),new ObjectFetch(){
			public Object fetch(Object o) {
				Permission p = (Permission) o;
				if(checkedPermissions==null)
					return new PermissionWrapper(p,false);
				if (p instanceof ScopePermission){
					ScopePermission scopePermission = (ScopePermission)p;
					return new PermissionWrapper(p,checkedPermissions.get(new StringBuffer().append(scopePermission.getId()).
																									append(".").
																									append(scopePermission.getScope().getId()).
																									toString())!=null);
				}
				else
					return new PermissionWrapper(p,checkedPermissions.get(p.getId())!=null);
			}
		});
	}
	/**
	 * @return 当前资源的许可；资源为空时返回空迭代器
	 */
	public Iterator getPermissions() throws RBACException {
		// The root node has no resource, so it has no permissions.
		if(resource==null)
			return new ArrayList().iterator();
		else
			return resourceAccessEntryController.getResourcePermission(resource);
	}

}
