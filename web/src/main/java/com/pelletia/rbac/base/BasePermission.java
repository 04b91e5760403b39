/*
 * Holds one permission: its ';'-separated URL list, the resource it belongs to, an anonymity flag
 * kept as an authenticate type, audit and valid flags, a scope, and extended attributes. Lookups,
 * saves and removals go to the permission manager taken from the inherited factory. The resource
 * is cached as a transient object beside its id string and kept in step the same way menu parents
 * are. getURIWithResourcePrefix puts the resource URL in front of each permission URL and caches
 * the result until setURL. save stores an unstored resource first, then adds or updates, and both
 * save and remove notify PermissionChangeNotifier only after the store call has succeeded.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectAlreadyExistException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.JavaLikeScope;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.User;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.util.PermissionChangeNotifier;
import com.pelletia.rbac.util.PermissionsChangeEvent;
import com.pelletia.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class BasePermission extends SecurityObject implements Permission {
	/**
	 * Cache for getURIWithResourcePrefix; null means not yet computed, and only setURL resets it.
	 */
	private String	URIWithResourcePrefix;
	private String	URL;	
    private HashMap	attributes;
	private boolean	audit;
	/**
	 * "1" means anonymous and setAnonymous writes "1" or "0"; null or any other value counts as
	 * not anonymous.
	 */
	private String	authenticateType;
	private String	description;
	private String	id			= "";

	private String	name;
	/**
	 * Transient, so after deserialization getResource reloads the resource by resourceId.
	 */
	private transient Resource	resource;
	private String	resourceId	= "";
	/**
	 * Starts as PRIVATE_SCOPE in both constructors.
	 */
	private JavaLikeScope	scope;

	private String scopeClassURL;
	private static final long	serialVersionUID	= 1L;
	private String	type;
	private boolean	valid;

	/**
	 * A null resource is accepted and leaves resourceId empty, in which case getResource and save
	 * fail with RBACException until setResourceId is called.
	 */
	public BasePermission(Resource resource, String name) {
		this.name = "";
		URL = "";
		URIWithResourcePrefix = null;
		authenticateType = "";
		type = "";
		description = "";
		audit = true;
		valid = true;
		this.resource = null;
		scope = JavaLikeScope.PRIVATE_SCOPE;
		scopeClassURL = "";
		attributes = null;
		this.resource = resource;
		if(resource != null){
			resourceId = resource.getId();
		}else{
			resourceId= "";
		}
		setName(name);
	}

	/**
	 * Used when the permission is filled from the store; the resource is resolved later from
	 * resourceId.
	 */
	public BasePermission(){
		name = "";
		URL = "";
		URIWithResourcePrefix = null;
		authenticateType = "";
		type = "";
		description = "";
		audit = true;
		valid = true;
		resource = null;
		scope = JavaLikeScope.PRIVATE_SCOPE;
		scopeClassURL = "";
		attributes = null;
	}
	/**
	 * Permissions are equal when their ids match.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj instanceof Permission) && (((Permission)obj).getId().equals(getId()))) {
			return true;
		}
		return false;
	}


	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#exist()
	 */
	public boolean exist() throws RBACException {
		// An empty id always means unstored; otherwise a lookup decides. Not-found gives false,
		// and other data errors become RBACException.
		if (getId().equals("")) {
			return false;
		}
		try {
			this.getRBACManangerFactory().getPermissionManager().get(getId());
		} catch (ObjectNotExistException onee) {
			return false;
		} catch (DataAccessException dae) {
			throw new RBACException(dae);
		}
		return true;
	}
	/**
	 * 取得所有匿名Permission
	 * 
	 * @return Iterator
	 * @throws RBACException
	 */
	public static Iterator getAnonymousPermissions() throws RBACException {
		// Loads every permission and keeps those that are both anonymous and valid. The result
		// iterates over a new list, not over the store.
		Iterator permissionsIterator = getPermissions();
		ArrayList anonymousPermissions = new ArrayList();
		while (permissionsIterator.hasNext()) {
			Permission permission = (Permission) permissionsIterator.next();
			if (permission.isAnonymous() && permission.isValid()) {
				anonymousPermissions.add(permission);
			}
		}
		return anonymousPermissions.iterator();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String key) {
		return getAttributes().get(key);
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getAttributes()
	 */
	public Map getAttributes() {
		// Same rule as for menus: a stored permission keeps a copy of the manager's map, and a
		// failure is rethrown as an unchecked exception.
		if (attributes == null) {
			try {
				if (this.exist()) {
					return attributes = new HashMap(this.getRBACManangerFactory().getPermissionManager()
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
	
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getAuthenticateType()
	 */
	public String getAuthenticateType() {
		return authenticateType;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getDescription()
	 */
	public String getDescription() {
		return description;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getId()
	 */
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getName()
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 取得特定ID的Permission
	 * 
	 * @param permissionId
	 * @return Permission
	 * @throws RBACException
	 */
	public static Permission getPermission(String permissionId) throws RBACException {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId);
		try {
			return getRBACManangerFactory().getPermissionManager().get(permissionId);
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
	}

	/**
	 * 取得所有Permission
	 * 
	 * @return
	 * @throws RBACException
	 */
	public static Iterator getPermissions() throws RBACException {
		// Any failure, not only a data access error, is wrapped as RBACException.
		try {
			return getRBACManangerFactory().getPermissionManager()
					.getPermissions();
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getResource()
	 */
	public Resource getResource() throws RBACException {
		// An empty resource id is turned into a not-found error and rethrown as RBACException. A
		// loaded resource stays cached in the transient field.
		if (resource == null) {
			try {
				if (this.getResourceId().equals("")) {
					throw new ObjectNotExistException("Resource identified by '"
							+ "" + "' not exist!");
				}
				resource = getRBACManangerFactory().getResourceManager().get(
						getResourceId());
			} catch (ObjectNotExistException onee) {
				throw new RBACException(onee);
			} catch (DataAccessException dae) {
				throw new RBACException(dae);
			}
		}
		return resource;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getResourceId()
	 */
	public String getResourceId() {
		// A cached resource wins and refreshes the stored id string.
		if (resource != null) {
			resourceId = resource.getId();
		}
		return resourceId;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getRoles()
	 */
	public Iterator getRoles() throws RBACException {
		// Only data access errors are wrapped; other exceptions from the manager pass through
		// unchanged.
		try {
			return this.getRBACManangerFactory().getRolePermissionManager()
					.getRoles(getId());
		} catch (DataAccessException dae) {
			throw new RBACException(dae);
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getScope()
	 */
	public JavaLikeScope getScope() {
		return scope;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getScopeClassURI()
	 */
	public String getScopeClassURI() {
		return scopeClassURL;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getScopeValue()
	 */
	public String getScopeValue() {
		// Reads the id of the current scope object.
		return scope.getId();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getType()
	 */
	public String getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getURIWithResourcePrefix()
	 */
	public String getURIWithResourcePrefix() throws RBACException {
		// Example: resource URL "/app" with prefixing on and URL "/a.do;/b.do" gives
		// "/app/a.do;/app/b.do;", ending in ';'. An empty resource URL caches the plain URL. With
		// prefixing off the plain URL is returned and nothing is cached.
		if(URIWithResourcePrefix!=null)
			return URIWithResourcePrefix;
		
		Resource resource = this.getResource();
		if (resource.uriIsPermissionPrefix()) {
			String resourceURL = resource.getURL();
			if(!"".equals(resourceURL)){
				StringBuffer permissionURIsBuffer = new StringBuffer();
				Iterator permissionURIs = StringUtil.splitString(this.getURL(), ";").iterator();
				while (permissionURIs.hasNext()) {
					String permissionURI = (String) permissionURIs.next();
					// The substring spans the whole resource URL, so the prefix is copied
					// unchanged.
					permissionURIsBuffer.append(resourceURL.substring(0,resourceURL.length())).append(permissionURI).append(";");
				}
				URIWithResourcePrefix = permissionURIsBuffer.toString();
			}else{
				URIWithResourcePrefix = this.getURL();
			}
			return URIWithResourcePrefix;
		} else {
			return this.getURL();
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getURL()
	 */
	public String getURL() {
		return URL;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#getUsers()
	 */
	public Iterator getUsers() throws RBACException {
		// Collects users from every role that holds this permission and, when the configuration
		// grants permissions to users directly, adds those found through the user-group-permission
		// manager. Users are keyed by id, so a user reached twice appears once, in first-seen
		// order. Any failure becomes RBACException.
		try {
			//避免重复
			LinkedHashMap users = new LinkedHashMap();
			Iterator rolesIterator = this.getRoles();
			Iterator usersIterator=null;
			User user=null;
			Role role=null;
			while(rolesIterator.hasNext()) {
				role = (Role)rolesIterator.next();
				usersIterator = role.getUsers();
				while(usersIterator.hasNext()){
					user = (User)usersIterator.next();
					users.put(user.getId(),user);					
				}
			}
			if(RBACConfig.getRBACConfig().getAuth().isGrantPermissionToUser()){
				usersIterator = getRBACManangerFactory().getUserGroupPermissionManager().getUsers(
						new  UserGroupPermission(null, null, new BaseGroupPermission(null, this), null));
				while(usersIterator.hasNext()){
					user = (User)usersIterator.next();
					users.put(user.getId(),user);					
				}
				
			} 
			return users.values().iterator();
		} catch(Throwable ex){
			throw new RBACException(ex);
		}		
	}	
    /**
     * 取得所有有效的Permission
     * 
     * @return Iterator
     * @throws RBACException
     */
    public static Iterator getValidPermissions() throws RBACException {
            // Loads every permission and keeps the valid ones in a new list.
            ArrayList validPermissions =new ArrayList();
            Iterator permissionsIterator = getPermissions();
            while (permissionsIterator.hasNext()) {
                    Permission permission = (Permission)permissionsIterator.next();
                    if (permission.isValid()) {
                            validPermissions.add(permission);
                    }
            }
            return validPermissions.iterator();
    }
	
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#isAnonymous()
	 */
	public boolean isAnonymous() {
		// Only the exact value "1" makes a permission anonymous.
		if(authenticateType==null)return false;
		if (authenticateType.equals("1")) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#isAudit()
	 */
	public boolean isAudit() {
		return audit;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#isScopePermission()
	 */
	public boolean isScopePermission() {	
		// This class never reports itself as a scope permission, whatever its scope holds.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#isValid()
	 */
	public boolean isValid() {
		return this.valid;
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#refresh()
	 */
	public void refresh() throws RBACException {		
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#remove()
	 */
	public void remove() throws RBACException {
		// Unlike save, there is no exist check: the events and the manager call run for any id. On
		// failure the exception is wrapped and no change notification is sent.
		try {
			fireObjectBeforeRemove();
			getRBACManangerFactory().getPermissionManager().remove(getId());
			fireObjectAfterRemove();
		} catch (Throwable ex) {
			throw new RBACException(ex);
		}
		PermissionChangeNotifier.firePermissionsChanged(new PermissionsChangeEvent(this, null));
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#save()
	 */
	public void save() throws RBACException {
		// getResource throws when no resource id is set; otherwise it fills the resource field,
		// and an unstored resource is saved through that field before this permission.
		if (!getResource().exist()) {
			resource.save();
		}

		try {
			// Update or add is chosen by a fresh lookup of this id.
			if (this.exist()) {
				fireObjectBeforeUpdate();
				getRBACManangerFactory().getPermissionManager().update(this);
				fireObjectAfterUpdate();
			} else {
				fireObjectBeforeAdd();
				getRBACManangerFactory().getPermissionManager().add(this);
				fireObjectAfterAdd();
			}
		} catch (ObjectAlreadyExistException oaee) {
			throw new RBACException(oaee);
		} catch (ObjectNotExistException onee) {
			throw new RBACException(onee);
		} catch (DataAccessException dae) {
			throw new RBACException(dae);
		}
		// Listeners are told only after the store call succeeded.
		PermissionChangeNotifier.firePermissionsChanged(new PermissionsChangeEvent(this, null));
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setAnonymous(boolean)
	 */
	public void setAnonymous(boolean anonymous) {
		// true stores "1" and false stores "0", which isAnonymous then reads back.
		this.setAuthenticateType(anonymous ? "1":"0");
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String key, Object value) {
		// The value goes into the cached map, which may first be loaded from the store.
		getAttributes().put(key, value);
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setAudit(boolean)
	 */
	public void setAudit(boolean audit) {
		this.audit = audit;
		this.fireObjectChanged();
	}
	
	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setAuthenticateType(java.lang.String)
	 */
	public void setAuthenticateType(String authenticateType) {
		this.authenticateType = authenticateType;
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setDescription(java.lang.String)
	 */
	public void setDescription(String description) {
		this.description = StringUtil.trim(description);
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setId(java.lang.String)
	 */
	public void setId(String id) {
		this.id = StringUtil.trim(id);
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = StringUtil.trim(name);
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setResourceId(java.lang.String)
	 */
	public void setResourceId(String resourceId) {
		// Drops the cached resource when its id differs, so getResource reloads by the new id.
		this.resourceId = StringUtil.trim(resourceId);
		if ((resource != null) && !resource.getId().equals(this.resourceId)) {
			resource = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setScope(com.pelletia.rbac.JavaLikeScope)
	 */
	public void setScope(JavaLikeScope scope) {
		this.scope = scope;
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setScopeClassURI(java.lang.String)
	 */
	public void setScopeClassURI(String scopeClassURL) {
		this.scopeClassURL = StringUtil.trim(scopeClassURL);
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setScopeValue(java.lang.String)
	 */
	public void setScopeValue(String value) {
		// The string is turned into a scope object by JavaLikeScope.getScope before it is stored.
		this.setScope(JavaLikeScope.getScope(value));
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setType(java.lang.String)
	 */
	public void setType(String type) {
		this.type = type;
		this.fireObjectChanged();
	}

	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setURL(java.lang.String)
	 */
	public void setURL(String URL) {
		// Clearing the prefix cache makes the next getURIWithResourcePrefix rebuild it from the
		// new URL.
		this.URL = StringUtil.trim(URL);
		this.URIWithResourcePrefix = null;
		this.fireObjectChanged();
	}	


	/* (non-Javadoc)
	 * @see com.pelletia.rbac.Permission#setValid(boolean)
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
		this.fireObjectChanged();
	}


}
