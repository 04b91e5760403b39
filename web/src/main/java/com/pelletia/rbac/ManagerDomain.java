/*
 * Declares a tree node tied to one permission id and one group id, carrying display text, a
 * description, a display index, a shortcut and an icon URI. Tree moves (parent, children, leaf
 * test, createChild) and URL lookups may throw RBACException, while plain accessors do not.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.util.Iterator;

public interface ManagerDomain extends PersistentObject, AttributeContainer{
	/**
	 * 当菜单类型为入口类型时，自定义的jsp文件位置URI，当为框架内片断页面时，则为该URI名字
	 */
	public String getIconURI();

	public String getId();

	public String getDisplay();

	public String getDescription();

	/**
	 * The display index is a String, so any ordering done by it compares text, not numbers.
	 */
	public String getDispIndex();

	public String getShortCut();

	public boolean isLeaf()throws RBACException;

	public void setGroupId(String groupId);

	public String getParentId();

	public void setIconURI(String iconURI);

	public void setId(String id);

	public ManagerDomain getParent()throws RBACException;

	public void setDisplay(String display);

	public void setDescription(String description);

	public void setDispIndex(String dispIndex);

	public void setShortCut(String shortCut);

	public void setParentId(String parentId);

	public Iterator getChildren()throws RBACException;

	public ManagerDomain createChild(String child_id)throws RBACException;

	public String getPermissionId();

	public String getGroupId();

	public Permission getPermission()throws RBACException;

	public void setPermissionId(String permissionId);

	/**
	 * Can throw RBACException here, unlike Permission.getURL.
	 */
	public String getURL()throws RBACException;

	public boolean isUrlWithContextPath() throws RBACException;

}
