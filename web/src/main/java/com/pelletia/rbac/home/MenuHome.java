/*
 * Access to menus: the root of the menu tree, a menu by id, and the menus tied to a permission,
 * all able to fail with RBACException.
 */
package com.pelletia.rbac.home;

import com.pelletia.rbac.Menu;
import com.pelletia.rbac.RBACException;

import java.util.Iterator;

/**
 * 菜单管理类
 */

public interface MenuHome {
	
	//获取菜单树根节点
	Menu getRootMenu() throws RBACException;
	Menu getMenu(String menuId)throws RBACException;
	Iterator getMenuByPermission(String permissionId)throws RBACException;
	
}
