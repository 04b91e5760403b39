/*
 * Models a node in a tree of resources owned by a group. It keeps its fields in memory and asks
 * the resource and permission managers from getRBACManangerFactory for lookup, storage, children,
 * attributes and permissions, wrapping their failures in RBACException. A node is linked to its
 * parent either by parentId or by a transient parent reference, and a root counts as its own
 * parent. save first stores the creator group and any missing parent, then adds or updates the
 * node between before and after events. save, remove and removePermission then notify
 * PermissionChangeNotifier. Every setter trims its text and fires a change event.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.sac.ScopeManagerFactory;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 基本的资源类定义
 */
public class BaseResource extends SecurityObject implements Resource {
	private String id="";
	private String groupId="";
	private String name="";
	private boolean valid;
	private String parentId="";
	private String description="";
	private String URL="";
	/**
	 * Only "extend" (in getChildren) and "normal" (in uriIsPermissionPrefix) change behaviour; any
	 * other value, including this default, does not.
	 */
	private String type="undefine";
	/**
	 * The group and parent references are not serialized. After deserialization, getCreator
	 * reloads the group from groupId, and getParent falls back to parentId or to this.
	 */
	private transient Group group = null;
	private transient Resource parent = null;
	/**
	 * Null until getAttributes first loads or creates the map.
	 */
	private HashMap attributes = null;
	
	private final static long serialVersionUID = 1;

	/**
	 * 公有构造器
	 * @param creator 创建该资源的用户所在的同名组
	 * @param name 资源名称
	 */
	public BaseResource(Group creator, String name) {
		super();
		valid = true;
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(creator, "group");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
		this.group = creator;
		// A new resource is a root until createChild or setParentId attaches it elsewhere.
		this.parent = this;
		this.setName(name);
	}
	
	/**
	 * With no group set, getCreator loads the group by groupId on first use.
	 */
	public BaseResource(){
		super();
		parent = null;
		group = null;
		valid = true;
		attributes = null;
	}

	public Resource createChild(String name) throws RBACException {
		// The child is created under the same group as this resource.
		BaseResource res=new BaseResource(this.getCreator(),name);
		res.setParentId(this.getId());
		// This must follow setParentId, which clears the parent reference. It lets an unsaved
		// parent, whose id is still "", remain the child's parent.
		res.parent = this;
		return res;
	}

	public Permission createPermission(String action) {
		return new BasePermission(this, action);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality is by id alone, so two unsaved resources whose ids are both "" compare equal.
		if ((obj instanceof Resource) && ((Resource) obj).getId().equals(this.getId()))
			return true;
		else
			return false;
	}

	public boolean exist() throws RBACException {
		// An unsaved resource has id "", so no manager lookup is made for it.
		if (getId().equals(""))
			return false;
		try {
			getRBACManangerFactory().getResourceManager().get(getId());
			return true;
		} catch (ObjectNotExistException onee) {
			return false;
		} catch (DataAccessException dae) {
			throw new RBACException(dae);
		}
	}

	public Object getAttribute(String key) {
		return getAttributes().get(key);
	}
	
	/**
	 * The map is cached: a copy of the manager's map for a stored resource, an empty map for an
	 * unstored one. Any failure is rethrown as an unchecked exception.
	 */
	public Map getAttributes() {
		if(attributes != null) return attributes;
		try{
			if(exist())
				return attributes = new HashMap(getRBACManangerFactory().getResourceManager().getExtAttributes(this.getId()));
		}catch(Throwable t){
			throw new RuntimeException(t);
		}
		attributes = new HashMap();
		return attributes;
	}

	public Resource getChild(String name) throws RBACException {
		try {
			return getRBACManangerFactory().getResourceManager().getChild(this.getId(), name);
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
	}

	public Iterator getChildren() throws RBACException {
		Iterator it;
		try {
			it = getRBACManangerFactory().getResourceManager().getChildren(this.getId());
			// When nothing is stored under an "extend" resource that has a URL, its children are
			// taken from the scope manager instead.
			if(!it.hasNext() && "extend".equals(this.getType()) && !"".equals(this.getURL())){
				it = ScopeManagerFactory.getScopeManagerFactory().getResourceChildren(this,null);
			}
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
		return it;
	}

	public Group getCreator() throws RBACException {
		// The group is looked up once and cached until setGroupId clears it.
		if (group != null)
			return group;
		else
			group = BaseGroup.getGroup(getGroupId());
		return group;
	}

	public String getDescription() {
		return this.description;
	}

	public String getGroupId() {
		// An explicit groupId takes precedence, then the id of the group object, and otherwise "".
		if (!this.groupId.equals(""))
			return this.groupId;
		else if(this.group !=null){
			return this.group.getId();
		}else{
			return this.groupId;
		}
		
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public Resource getParent() throws RBACException {
		// With no parentId, the in-memory parent is used, or this for a root. With a parentId, the
		// parent is fetched from the manager on each call.
		if (parentId.equals("")) {
			if (parent != null)
				return parent;
			else
				return this;
		} else {
			return getResource(parentId);
		}
	}
	

	public String getParentId() {
		// A root reports its own id as its parent id.
		if (!parentId.equals(""))
			return parentId;
		else if (parent != null && parent != this)
			return parent.getId();
		else 
			return getId();
	}

	public Iterator getPath(boolean withCurrent) throws RBACException {
		List currentResourceAndAncestors = new ArrayList();
		Resource currentResource = this;
		if (withCurrent)
			currentResourceAndAncestors.add(currentResource);
		Resource parent = currentResource.getParent();
		// Walks up until getParent returns a resource equal to the current one, which is the root.
		// For c under b under a, withCurrent gives [c,b,a] before reversal; without it, a root
		// yields an empty path.
		while (!currentResource.equals(parent)) {
			currentResource = parent;
			currentResourceAndAncestors.add(currentResource);
			parent = currentResource.getParent();
		}
		// Reverse the list so that the root comes first.
		int currentResouceAndAncerstorsSize = currentResourceAndAncestors.size();
		// Swaps position i with size-1-i for the first half. For size 3, only positions 0 and 2
		// swap, giving [a,b,c].
		if (currentResouceAndAncerstorsSize > 1)
			for (int i = 0; i < currentResouceAndAncerstorsSize / 2; i++) {
				Object temp = currentResourceAndAncestors.get(i);
				currentResourceAndAncestors.set(i,
						currentResourceAndAncestors.get(currentResouceAndAncerstorsSize - i - 1));
				currentResourceAndAncestors
						.set(currentResouceAndAncerstorsSize - i - 1, temp);
			}
		return currentResourceAndAncestors.iterator();
	}

	public Iterator getPath() throws RBACException {
		return getPath(true);
	}

	public Iterator getPermissions() throws RBACException {
		try {
			return getRBACManangerFactory().getPermissionManager()
					.getResourcePermissions(this.getId());
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
	}

	public static Resource getResource(String id) throws RBACException {
		try {
			return getRBACManangerFactory().getResourceManager().get(id);
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
	}

	/**
	 * Get a resource by name does not require the underlying implements override.
	 * @param groupId
	 * @param namePath The pathname.For example if you want "a" 's Child named "b" 's Child "c". Then the path is "a.b.c"
	 * @throws RBACException
	 */
	public static Resource getResourceByNamePath(String groupId, String namePath) throws RBACException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNullOrEmpty(namePath, "namPath");
		try {
			// For "a.b.c", a is looked up as the group's root resource, then b as a child of a,
			// then c as a child of b.
			String[] names = namePath.split("\\.");
			Group group = BaseGroup.getGroup(groupId);
			Resource currentRes = group.getRootResource(names[0]);
			for(int i =1;i< names.length;i++){
				currentRes = getRBACManangerFactory().getResourceManager().getChild(currentRes.getId(), names[i]);
			}
			return currentRes;
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
	}

	public static Iterator getResources() throws RBACException {
		try {
			return getRBACManangerFactory().getResourceManager().getResources(null);
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
	}

	public String getType() {
		return this.type;
	}

	public String getURL() {
		return this.URL;
	}

	public Iterator getValidPermissions() throws RBACException {
		List validPermissions = new ArrayList();
		Iterator permissionsIterator = getPermissions();
		while (permissionsIterator.hasNext()) {
			Permission p = (Permission) permissionsIterator.next();
			if (p.isValid())
				validPermissions.add(p);
		}
		return validPermissions.iterator();
	}

	public boolean isScopeResource() {
		return false;
	}

	public boolean isValid() {
		return this.valid;
	}

	/**
	 * A valid resource in an invalid group is refused. An invalid resource disables and saves each
	 * permission that is still valid. save calls this only for stored resources, after the
	 * before-update event and before the manager update.
	 */
	private void proccessValidChange() throws RBACException {
		Group g = getCreator();
		
		if (isValid() && !g.isValid())
			throw new RBACException("Resource[identified by'" + this.getId()
					+ "']'s group is invalid.");
		else if (!isValid()) {
			// 获取此结点的所有权限并一一禁用之
			Iterator permissions = this.getPermissions();
			while (permissions.hasNext()) {
				Permission p = (Permission) permissions.next();
				if (p.isValid()) {
					p.setValid(false);
					p.save();
				}
			}
		}

	}

	
	public void refresh() throws RBACException {
	    
	}
	
	
	public void remove() throws RBACException { 
		try {
			// Only a stored resource is removed and fires remove events; the permission-change
			// notification is sent either way.
			if (exist()) {
				this.fireObjectBeforeRemove();
				getRBACManangerFactory().getResourceManager().remove(this.getId());
				this.fireObjectAfterRemove();
			}
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
		
		PermissionChangeNotifier.firePermissionsChanged(new PermissionsChangeEvent(this,null));
	}

	public void removePermission(Permission p) throws RBACException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(p);
		try {
			getRBACManangerFactory().getPermissionManager().remove(p.getId());
		} catch (Throwable dae) {
			throw new RBACException(dae);
		}
		
		PermissionChangeNotifier.firePermissionsChanged(new PermissionsChangeEvent(this,null));
	}

	public void save() throws RBACException {
		try {
			// The creator group and a non-root parent are saved first. A parent's own save repeats
			// this, so missing ancestors are stored from the top down.
			if (!this.getCreator().exist()) {
				this.getCreator().save();
			}
			if (!this.getParent().exist() && this.getParent() != this) {
				this.getParent().save();

			}
			if (exist()) {
				this.fireObjectBeforeUpdate();
				proccessValidChange();
				getRBACManangerFactory().getResourceManager().update(this);
				this.fireObjectAfterUpdate();
			} else {
				this.fireObjectBeforeAdd();
				getRBACManangerFactory().getResourceManager().add(this);
				this.fireObjectAfterAdd();
			}
			
			
			PermissionChangeNotifier.firePermissionsChanged(new PermissionsChangeEvent(this,null));
		} catch (Throwable e) {
			// Every failure, including the RBACException from proccessValidChange, is wrapped in a
			// new RBACException.
			throw new RBACException(e);
		}
	}

	public void setAttribute(String key, Object value) {
		// getAttributes loads the stored map first, so the new key sits alongside attributes that
		// already exist.
		getAttributes().put(key, value);
		this.fireObjectChanged();
	}

	public void setDescription(String description) {
		this.description = StringUtil.trim(description);
		this.fireObjectChanged();
	}

	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
		// Clearing the cached group makes getCreator resolve the new groupId.
		this.group = null;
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

	public void setParentId(String parentId) {
		this.parentId = StringUtil.trim(parentId);
		// Clearing the parent reference makes getParent and getParentId use the new id.
		this.parent = null;
		this.fireObjectChanged();
	}

	public void setType(String type) {
		this.type = StringUtil.trim(type);
		this.fireObjectChanged();
	}

	public void setURL(String URL) {
		this.URL = StringUtil.trim(URL);
		this.fireObjectChanged();
	}

	public void setValid(boolean valid) {
		this.valid = valid;
		this.fireObjectChanged();
	}

	public boolean uriIsPermissionPrefix() {
		// Only the "normal" type returns true.
		if ("normal".equals(getType()))
			return true;
		else
			return false;
	}

}
