/*
 * Stores RBAC permissions twice: in a PermissionDomain tree rooted at "root" for path lookups, and
 * in a Vector for enumeration and a linear check. add feeds both stores, implies walks the tree,
 * and implies2 scans the Vector.
 */
package com.pelletia.rbac.jaas;

import com.pelletia.rbac.RBACSecurityPermission;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * RBACPermissionCollection，继承 java.security.PermissionCollection。 <br>
 * 权限的存储和管理类。<br>
 */
public class RBACPermissionCollection extends PermissionCollection {
	/**
	 * 权限域根节点。
	 */
	PermissionDomain permissionDomain = new PermissionDomain("root");
	
	/**
	 * 所有的权限。
	 */
	private Vector permissions = new Vector();

	/**
	 * 添加权限到该权限结合中。
	 * 
	 * @param permission
	 *            权限对象。
	 */
	public void add(Permission permission) {
		// Other Permission types are ignored here, and both implies methods reject them.
		if (permission instanceof RBACSecurityPermission) {
			permissionDomain.addPermissionDomain((RBACSecurityPermission) permission);
			permissions.add(permission);
		}
	}

	/**
	 * 取该权限结合下的所有权限。
	 * 
	 * @return 该权限结合下的所有权限。
	 */
	public Enumeration elements() {
		return permissions.elements();
	}

	/**
	 * 判断该权限结合是否蕴含某权限。
	 * 
	 * @param permission
	 *            要判断的权限。
	 * @return true：蕴含；false：不蕴含。
	 */
	public boolean implies(Permission permission) {
		if (!(permission instanceof RBACSecurityPermission))
			return false;
		
		// An empty tree returns false without walking.
		if(permissionDomain.isEmpty())
			return false;

		return permissionDomain.implies((RBACSecurityPermission) permission);
	}


	/**
	 * 判断该权限结合是否蕴含某权限，逐个遍历所有权限。
	 * 
	 * @param permission
	 *            要判断的权限。
	 * @return true：蕴含；false：不蕴含。
	 */
	public boolean implies2(Permission permission) {
		if (!(permission instanceof RBACSecurityPermission))
			return false;

		// Tests every stored permission in insertion order, regardless of tree structure, so it
		// can accept requests that the tree walk in implies misses.
		for (Iterator it = permissions.iterator(); it.hasNext();) {
			RBACSecurityPermission permissionOfDomain = (RBACSecurityPermission) it
					.next();
			if (permissionOfDomain.implies(permission))
				return true;
		}
		return false;
	}
}
