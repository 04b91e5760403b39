/*
 * Builds a tree of resources that includes every ancestor of each added resource, indexed by a key
 * of the resource id, plus the scope id for scope resources. addResource climbs getParent
 * recursively until it reaches a resource whose parent has its own key; that resource becomes a
 * top resource, and each node is linked under its parent node. Lookups by key answer whether a
 * resource exists, give a node's direct children, and give the permissions that the caller's map
 * lists for that key.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.sac.ScopeResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 友元类。资源树创建器。
 */
class ResourceTreeBuilder {
	public ResourceTreeBuilder(Map resourcePermissionsMap)
			throws RBACException {
		this.resourcePermissionsMap = resourcePermissionsMap;
	}

	/**
	 * Parents are indexed before children are linked. For example, adding C (parent B, whose
	 * parent is A, and A's parent is A) indexes C, then B, then A as a top resource, then links B
	 * under A and C under B.
	 */
	public void addResource(Resource resource) throws RBACException {
		//判断资源是否已经存在
		if (exist(resource)) {
			return;
		}

		//创建一个资源树结点
		ResourceTree child = new ResourceTree(resource);

		//把该节点构建到资源树里
		String resourceKey = getResourceKey(resource);
		// The index entry is made before recursing, so a second visit stops at the exist check and
		// a node is never linked twice.
		resourceTreeIndex.put(resourceKey, child);

		String parentResourceKey = getResourceKey(resource.getParent());
		// A root is a resource whose parent has its own key. getParent must return a non-null
		// resource, because getResourceKey reads from it.
		if (resourceKey.equals(parentResourceKey)) {
			//该资源是top级资源
			topResources.put(resourceKey, resource);
		} else {
			addResource(resource.getParent());

			//把child加入到它父节点的子资源集合中去
			ResourceTree parentResourceTree = (ResourceTree) (resourceTreeIndex
					.get(parentResourceKey));
			// The parent node is always indexed at this point, because the recursive call either
			// just added it or found it already present.
			parentResourceTree.addSubResource(child);
		}
	}

	/**
	 * 判断某个资源是否存在于该资源树里。
	 * 
	 * @param resource
	 *            资源实体。
	 * @return true：存在，否则返回false。
	 */
	public boolean exist(Resource resource) {
		return resourceTreeIndex.get(getResourceKey(resource)) != null
				? true
				: false;
	}
	
	/**
	 * 获得该资源的全部权限。
	 * @param resource 资源。
	 * @return 权限迭代器（Iterator）。
	 */
	public Iterator getPermissions(Resource resource){
		// Missing keys give an empty iterator rather than null.
		List permissions = (List) resourcePermissionsMap.get(getResourceKey(resource));
		if(permissions == null){
			permissions = new ArrayList();
		}
		
		return permissions.iterator();
	}

	/**
	 * 获得资源树的键名称。
	 * 
	 * @param r
	 *            资源。
	 * @return 键名称。
	 */
	static String getResourceKey(Resource r) {
		// For example, resource id "r1" in scope "s2" gives "r1_s2", while a plain resource keeps
		// "r1".
		String key = r.getId();

		// 如果是作用域资源，把作用域加入键中
		if (r instanceof ScopeResource) {
			key = new StringBuffer().append(key).append("_").append(
					((ScopeResource) r).getScope().getId()).toString();
		}

		return key;
	}

	/**
	 * 获得某资源的有权限的下一层子资源。
	 * 
	 * @param resource
	 *            要查找的资源，为null时返回顶层资源。
	 * @return 有权限的子资源的迭代器。
	 * @throws RBACException
	 */
	public Iterator getSubResource(Resource resource) throws RBACException {
		// Passing null gives the same result as getTopResources.
		if (resource == null) {
			return topResources.values().iterator();
		}

		ResourceTree resourceTree = (ResourceTree) resourceTreeIndex
				.get(getResourceKey(resource));
		List authorizedSubResourcees = new ArrayList();

		// An unknown resource gives an empty iterator.
		if (resourceTree != null) {
			for (Iterator iterator = resourceTree.getSubResourcees(); iterator
					.hasNext();) {
				//iterator.next()所得到的Object是一个资源节点
				Resource subResource = ((ResourceTree) iterator.next()).resource;
				authorizedSubResourcees.add(subResource);
			}
		}

		return authorizedSubResourcees.iterator();
	}

	/**
	 * 获取该资源树的顶层资源。
	 * 
	 * @return 顶层资源集合（Iterator）。
	 */
	public Iterator getTopResources() {
		return topResources.values().iterator();
	}

	/**
	 * 内部类。资源树节点。
	 */
	private class ResourceTree {
		/**
		 * 本资源节点的资源实体。
		 */
		private Resource resource = null;

		/**
		 * 子资源节点的集合。
		 */
		private List subResourcees = null;

		/**
		 * 创建本节点。
		 * 
		 * @param resource
		 *            资源。
		 */
		ResourceTree(Resource resource) {
			this.resource = resource;
		}

		/**
		 * 添加一个子资源节点到本节点内。
		 * 
		 * @param resourceTree
		 *            子资源节点。
		 */
		public void addSubResource(ResourceTree resourceTree) {
			// The list is created only when the first child arrives.
			if (subResourcees == null) {
				subResourcees = new ArrayList();
			}
			subResourcees.add(resourceTree);
		}

		/**
		 * 获得子资源节点的集合。
		 * 
		 * @return 子资源节点集合的迭代器（Iterator）。
		 */
		public Iterator getSubResourcees() {
			if (subResourcees == null) {
				return new ArrayList().iterator();
			}
			return subResourcees.iterator();
		}
	}

	/**
	 * key的集合。key为：资源id_作用域id
	 */
	private Map resourceTreeIndex = new LinkedHashMap();

	/**
	 * 顶层资源节点。
	 */
	private Map topResources = new LinkedHashMap();
	
	/**
	 * Supplied by the caller; it maps a resource key to a List of Permission and is read only by
	 * getPermissions.
	 */
	private Map resourcePermissionsMap = null;
}
