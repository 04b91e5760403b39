/*
 * LDAP menu store that performs no directory access: the parent lookup returns an empty string,
 * the child, permission and single-menu queries return null, and add, remove and update do
 * nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.Menu;
import com.pelletia.rbac.dao.MenuManagerBase;

import java.util.Iterator;

public class LDAPMenuManager extends MenuManagerBase {

	public String getParentId(String childMenuId) {
		return "";
	}

	public Iterator getChildrenIds(String parentMenuId) {
		return null;
	}

	public Iterator getIdByPermission(String permissionId) {
		return null;
	}

	public Menu get(String menuId) {
		return null;
	}

	public void add(Menu menu) {
		
	}

	public void remove(String menuId) {
		
	}

	public void update(Menu menu) {
		
	}
  
}
