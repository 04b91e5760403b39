/*
 * Models one node of a stored menu tree and passes lookups, saves and removals to the menu manager
 * taken from the factory inherited from SecurityObject. Parent and group are each held twice, as a
 * cached transient object and as an id string: the id getters refresh the string from the object,
 * and the id setters drop the object once the ids no longer match. The root is the menu stored
 * under the empty id and is its own parent; getRootMenu creates and saves it when the store lacks
 * it. save writes an unstored parent first, so a chain of new menus is stored top down, and every
 * setter calls fireObjectChanged.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseMenu extends SecurityObject implements Menu {
	private HashMap	attributes;
	private String	description;
	private String	dispIndex;
	private String	display;
	/**
	 * Transient, so after deserialization only groupId is left, and getGroupId returns that stored
	 * string.
	 */
	private transient Group	group;
	private String	groupId			= "";
	private String	id				= "";
	private String	name			= "";
	/**
	 * Transient cache of the parent; when null, getParent reloads it by parentId, and for the root
	 * it points to this object.
	 */
	private transient Menu	parent;
	private String	parentId		= "";
	private String	permissionId	= "";
	private static final long	serialVersionUID	= 1L;
	private String	shortCut;
	private String	iconURI;

	/**
	 * Builds an unsaved child that copies the parent's group object and group id and takes the
	 * parent's id as parentId. The id stays empty until setId is called.
	 */
	public BaseMenu(BaseMenu parent, String name) {
		groupId = "";
		permissionId = "";
		display = "";
		shortCut = "";
		description = "";
		dispIndex = "0";
		iconURI = "";
		this.parent = null;
		group = null;
		attributes = null;
		// Both arguments are checked before any of the parent's state is read.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(parent);
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name);
		this.parent = parent;
		group = parent.group;
		setGroupId(parent.getGroupId());
		setName(name);
		if (parent != null) {
			setParentId(parent.getId());
		} else {
			setParentId(null);
		}
	
	}
	/**
	 * Used when the menu is filled from the store; parent and group start null and are resolved
	 * later by getParent and getGroupId.
	 */
	public BaseMenu(){
		groupId = "";
		permissionId = "";
		display = "";
		shortCut = "";
		description = "";
		dispIndex = "0";
		iconURI = "";
		this.parent = null;
		group = null;
		attributes = null;
	}
    
	/**
	 * The child is only in memory; it reaches the store when save is called on it.
	 */
	public Menu createChild(String name) throws RBACException {
		return new BaseMenu(this,name);
	}

	/**
	 * Two menus are equal when their ids match, whatever their other fields hold.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj instanceof Menu)
				&& ((Menu) obj).getId().equals(getId())) {
			return true;
		}
		return false;
	}

	/**
	 * An empty id means unstored unless this is the root; otherwise a lookup by id decides.
	 * Not-found gives false, and other data errors become RBACException. isRootMenu may itself go
	 * to the store.
	 */
	public boolean exist() throws RBACException {
		if (getId().equals("") && !isRootMenu()) {
			return false;
		} else {
			try {
				getRBACManangerFactory().getMenuManager().get(getId());
			} catch (ObjectNotExistException one) {
				return false;
			} catch (DataAccessException dae) {
				throw new RBACException(dae);
			}
		}
		return true;
	}

	/**
	 * Goes through getAttributes, so the first call may load from the store and fail with an
	 * unchecked exception.
	 */
	public Object getAttribute(String key) {
		return getAttributes().get(key);
	}

	/**
	 * For a stored menu, a copy of the manager's map is kept in the field. An unstored menu caches
	 * a new local map. Any failure is rethrown as an unchecked exception.
	 */
	public Map getAttributes() {
		if (attributes == null) {
			try {
				if (this.exist()) {
					return attributes = new HashMap(getRBACManangerFactory().getMenuManager()
							.getExtAttributes(getId()));
				} else {
					attributes = new HashMap();
				}
			} catch (Throwable ex) {
				throw new RuntimeException(ex);
			}
		}
		return attributes;
	}

	/**
	 * Asks the manager for the menus whose parent is this id; any failure is wrapped as
	 * RBACException.
	 */
	public Iterator getChildren() throws RBACException {
		Iterator menus = null;
		try {
			menus = getRBACManangerFactory().getMenuManager().getChildren(
					getId());
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
		return menus;
	}

	public String getDescription() {
		return description;
	}

	public String getDispIndex() {
		return dispIndex;
	}

	public String getDisplay() {
		return display;
	}

	/**
	 * A cached group wins over the stored string and overwrites it, so the two stay in step.
	 */
	public String getGroupId() {
		if (group != null) {
			groupId = group.getId();
		}
		return groupId;
	}
	
	public String getIconURI(){
		return this.iconURI;
	}

	public String getId() {
		return id;
	}

	/**
	 * A blank or whitespace-only id returns the root, which may create and save it. Any other id
	 * is looked up, and every failure, not-found included, becomes RBACException.
	 */
	public static Menu getMenu(String menuId) throws RBACException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(menuId);
		if(menuId.trim().equals("")){
			return BaseMenu.getRootMenu();
		}
		try {
			return getRBACManangerFactory().getMenuManager().get(menuId);
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * A blank id returns null, not an empty iterator, so callers must check for null.
	 */
	public static Iterator getMenuByPermission(String permissionId)
			throws RBACException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId);
		if(permissionId.trim().equals("")){
			return null;
		}
		try {
			return getRBACManangerFactory().getMenuManager().getByPermission(
					permissionId);
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The root becomes its own parent. Any other menu loads its parent by parentId, and a blank
	 * parentId resolves to the root through getMenu. The result stays cached in the transient
	 * field.
	 */
	public Menu getParent() throws RBACException {
		if (parent == null) {
			if(this.isRootMenu()){
				parent = this;
			}else{
				parent = BaseMenu.getMenu(getParentId());
			}
		}
		return parent;
	}

	public String getParentId() {
		if (parent != null) {
			parentId = parent.getId();
		}
		return parentId;
	}

	/**
	 * An empty permission id gives null; otherwise the lookup fails with RBACException if the
	 * permission is missing.
	 */
	public Permission getPermission() throws RBACException {
		if(!getPermissionId().equals(""))
			return BasePermission.getPermission(getPermissionId());
		else
			return null;
	}

	public String getPermissionId() {
		return permissionId;
	}

	/**
	 * Every call goes to the store. The stored object is cast to BaseMenu so its group can be set,
	 * and the root group is attached in both branches.
	 */
	public static Menu getRootMenu() throws RBACException {
		BaseMenu rootMenu = null;
		try {
			rootMenu = (BaseMenu) getRBACManangerFactory().getMenuManager().get(
				"");
			rootMenu.group = BaseGroup.getRootGroup();

			}catch (ObjectNotExistException onee) {
				rootMenu = new BaseMenu();
	
				// Making the new root its own parent lets isRootMenu and save recognise it without
				// another store lookup.
				rootMenu.parent = rootMenu;
	
				rootMenu.setDisplay("root menu");
	
				rootMenu.setDescription("auto generated by rbac");
	
				rootMenu.group = BaseGroup.getRootGroup();
	
				// Inside save the root's parent is itself, so the parent step is skipped and the
				// menu is added.
				rootMenu.save();
	
			}catch (DataAccessException dae) {
	
				throw new RBACException(dae);
	
			}
		return rootMenu;
	}

	public String getShortCut() {
		return shortCut;
	}
	/**
	 * Example: resource URL "/app" and permission URL "/a.do;/b.do" give "/app/a.do;/app/b.do;"
	 * from the permission, and this method returns "/app/a.do". No permission gives "".
	 */
	public String getURL() throws RBACException {
		Permission permission=getPermission();
		if(permission==null) return "";
        String  url= permission.getURIWithResourcePrefix();   
        // Only the first entry of the ';'-separated list is used as the menu link.
        int i=url.indexOf(";");
        if(i!=-1){
              url= url.substring(0, i);
        }
        // A trailing ":scopeParam" (a ':' followed by no '/') is cut: "/a.do?x=1:x" becomes "/a.do?x=1".
        if(url.matches(".*:[^/]+$")){
              int index=url.lastIndexOf(":");
              url=url.substring(0, index);
        }
        return url;
	}

	/**
	 * Each call runs a fresh child lookup in the store.
	 */
	public boolean isLeaf() throws RBACException {
		if (getChildren().hasNext()) {
			return false;
		}
		return true;
	}

	public boolean isRootMenu() throws RBACException {
		// A menu that is its own parent is the root. Otherwise compares by id against a freshly
		// loaded root menu, which goes to the store and may create the root.
		if (parent == this) {
			return true;
		}
		if (this.equals(getRootMenu())) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only when the permission's resource prefixes permission URLs and has a non-empty URL,
	 * which is the case in which getURIWithResourcePrefix adds that prefix. getResource throws
	 * when the permission has no resource id.
	 */
	public boolean isUrlWithContextPath()throws RBACException{
		Permission permission=this.getPermission();
		if(permission==null)return false;
		//如果permission用了resource的URL,则应该加上context-root
		Resource resource=permission.getResource();
		if(resource.uriIsPermissionPrefix()){
		 	if("".equals(resource.getURL()))
		 		return false;
		 	else
		 		return true;
		}else{
		 	return false;
		}
		
	}

	/**
	 * Does nothing; cached parent, group and attributes stay as they are.
	 */
	public void refresh() throws RBACException {
	}

	/**
	 * Only a stored menu is removed, with before and after events around the manager call. Any
	 * failure, exist() included, becomes RBACException.
	 */
	public void remove() throws RBACException {
		try {
			if (this.exist()) {
				fireObjectBeforeRemove();
				getRBACManangerFactory().getMenuManager().remove(getId());
				fireObjectAfterRemove();
			}
		} catch (Exception ex) {
			throw new RBACException(ex);
		}
	}

	public void save() throws RBACException {
		try {
			// getParent runs first, and an unstored parent is saved recursively, which in turn
			// saves its own unstored ancestors before this menu is added.
			if (!this.getParent().exist() && !isRootMenu()) {
				this.getParent().save();
			}

			// Update or add is chosen by a fresh store lookup, and each path fires its own pair of
			// events.
			if (this.exist()) {
				fireObjectBeforeUpdate();
				getRBACManangerFactory().getMenuManager().update(this);
				fireObjectAfterUpdate();
			} else {
				fireObjectBeforeAdd();
				getRBACManangerFactory().getMenuManager().add(this);
				fireObjectAfterAdd();
			}

		} catch (Exception ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * The value goes into the cached map, which may first be loaded from the store.
	 */
	public void setAttribute(String key, Object value) {
		getAttributes().put(key, value);
		this.fireObjectChanged();
	}

	public void setDescription(String description) {
		this.description = StringUtil.trim(description);
		this.fireObjectChanged();
	}

	public void setDispIndex(String dispIndex) {
		this.dispIndex = dispIndex;
		this.fireObjectChanged();
	}

	public void setDisplay(String display) {
		this.display = StringUtil.trim(display);
		this.fireObjectChanged();
	}
	
	/**
	 * Example: with a cached group "g1", setGroupId(" g2 ") stores "g2" and drops the group, so
	 * getGroupId then returns "g2".
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
		if ((group != null) && !this.groupId.equals(group.getId())) {
			group = null;
		}
		this.fireObjectChanged();
	}
	
	public void setIconURI(String iconURI){
		this.iconURI = StringUtil.trim(iconURI);
		this.fireObjectChanged();
	}

	public void setId(String id) {
		this.id = StringUtil.trim(id);
		this.fireObjectChanged();
	}

	public void setName(String name) {
		this.name = StringUtil.trim(name);
		this.fireObjectChanged();
	}
	
	/**
	 * If the cached parent's id differs from the new value, the parent is dropped and getParent
	 * reloads it by this id.
	 */
	public void setParentId(String parentId) {
            this.parentId = StringUtil.trim(parentId);		
		if ((parent != null) && !parent.getId().equals(this.parentId)) {
			parent = null;
		}
		this.fireObjectChanged();
	}

	public void setPermission(Permission permission) {
		this.setPermissionId(permission.getId());
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = StringUtil.trim(permissionId);
		this.fireObjectChanged();
	}

	public void setShortCut(String shortCut) {
		this.shortCut = StringUtil.trim(shortCut);
		this.fireObjectChanged();
	}
	

	

}
