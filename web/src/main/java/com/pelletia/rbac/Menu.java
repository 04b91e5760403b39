/*
 * Declares the same tree-node shape as ManagerDomain, with parent and child links typed as Menu.
 * MenuTreeBuilder indexes menus by getId, links them by getParentId, climbs with getParent and
 * lists entries with getChildren.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.util.Iterator;

public interface Menu extends PersistentObject,AttributeContainer {
	/**
	 * 当前菜单的ID
	 * @return 当前菜单的ID
	 */
	public String getId();

	public void setId(String id);
	/**
	 * 当菜单类型为入口类型时，自定义的jsp文件位置URI，当为框架内片断页面时，则为该URI名字
	 */
	public String getIconURI();

	/**
	 * MenuTreeBuilder treats an empty display string as a separator and calls equals on the
	 * result, so this must not return null.
	 */
	public String getDisplay();

	public String getDescription();

	public String getDispIndex();

	public String getShortCut();

	public boolean isLeaf()throws RBACException;

	public void setGroupId(String groupId);

	public String getParentId();

	public void setIconURI(String iconURI);
	
	public Menu getParent()throws RBACException;

	public void setDisplay(String display);

	public void setDescription(String description);

	public void setDispIndex(String dispIndex);

	public void setShortCut(String shortCut);

	public void setParentId(String parentId);

	/**
	 * MenuTreeBuilder keeps the order of this Iterator as the order in which submenus are shown.
	 */
	public Iterator getChildren()throws RBACException;

	public Menu createChild(String child_id)throws RBACException;
	
	public String getPermissionId();

	public String getGroupId();

	public Permission getPermission()throws RBACException;
	
	public void setPermissionId(String permissionId);
	
	public String getURL()throws RBACException;

	public boolean isUrlWithContextPath() throws RBACException;

}
