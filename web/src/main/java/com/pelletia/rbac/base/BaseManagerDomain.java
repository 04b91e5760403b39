/*
 * Models a node in a tree of manager domains, each tied to a group and optionally to a permission,
 * and stored through the manager domain manager. The root is the record with id "", and
 * getRootManagerDomain creates it on first access. The transient parent and group references take
 * precedence over the stored ids: getParentId and getGroupId re-read the ids from them, and the
 * setters drop a reference whose id no longer matches. save stores missing ancestors first, then
 * updates or adds this node. Every setter fires fireObjectChanged.
 */
package com.pelletia.rbac.base;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.ManagerDomain;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Resource;
import com.pelletia.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ManagerDomain object
 *
 */
public class BaseManagerDomain extends SecurityObject implements ManagerDomain
{
	/**
	 * Id。
	 */
	private String id = "";

	/**
	 * 父节点Id。
	 */
	private String parentId = "";
	
	/**
	 * 组Id。
	 */
	private String groupId = "";

	/**
	 * 权限Id。
	 */
	private String permissionId = "";

	/**
	 * 名称。
	 */
	private String name = "";

	/**
	 * 显示名称。
	 */
	private String display = "";
	
    /**
     * 快捷键。
     */
    private String shortCut = "";

	/**
	 * 说明。
	 */
	private String description = "";

	/**
	 * 显示顺序。
	 */
	private String dispIndex = "0";
	
	/**
	 * ManagerDomain属性表。
	 */
	private HashMap attributes;

    /**
     * 图标的URI。
     */
    private String iconURI = "";

    ////////////////////////////////////////////////////////////////////////////
    //非持久化属性
    private transient ManagerDomain parent = null;
    private transient Group group = null;
    ////////////////////////////////////////////////////////////////////////////

	private static final long serialVersionUID = 1L;
	
	/**
	 * Builds an unsaved child whose id stays "". The child shares the parent's cached group and
	 * group id, so it starts in the parent's group.
	 */
	public BaseManagerDomain(BaseManagerDomain newParent, String newName)
	{
		super();
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(newParent);
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(newName);
		this.parent = newParent;
		// The group is copied before setGroupId runs, so setGroupId compares against the same
		// group and keeps the reference.
		this.group = newParent.group;
		setGroupId(newParent.getGroupId());
		this.setName(newName);
		if(newParent != null)
			this.setParentId(newParent.getId());
		else
			this.setParentId(null);
	}

	public BaseManagerDomain()
	{
		super();
	}

	public ManagerDomain createChild(String name)
			throws RBACException {
		return new BaseManagerDomain(this, name);
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj instanceof ManagerDomain)
		{
			// Equality compares ids only, across any ManagerDomain implementation, so every domain
			// whose id is "" equals the root.
			if (((ManagerDomain) obj).getId().equals(this.getId()))
			{
				return true;
			}
		}
		return false;
	}

    /**
     * 判断指定的ManagerDomain是否存在。
     *
     * @return 是否存在
     * @throws RBACException RBAC异常
     */
    public boolean exist() throws RBACException
    {
        // An empty id means absent, except for the root, which also has id "". A child made by
        // createChild has a cached parent that is not itself, so it returns false without a store
        // call. A domain with no parent goes through isRootManagerDomain; because that compares
        // ids only, it matches the root and reaches the lookup.
        if (getId().equals("") && ((parent != null && parent != this) || !isRootManagerDomain()))
        {
            return false;
        }

        try
        {
            getRBACManangerFactory().getManagerDomainManager().get(getId());
            return true;
        }
        catch (ObjectNotExistException one)
        {
            return false;
        }
        catch (DataAccessException dae)
        {
            throw new RBACException(dae);
        }
    }

	public Object getAttribute(String key)
	{
		return getAttributes().get(key);
	}

	public Map getAttributes()
	{
		// For a stored domain a copy of the manager's map is kept in the field. A domain that is not
		// yet stored caches an empty map. Any failure is rethrown as an unchecked exception.
		if (attributes == null)
		{
			try
			{
				if (exist())
				{
					// The attribute is assigned and returned in one step. setAttribute later
					// changes only this local map.
					return attributes = new HashMap(getRBACManangerFactory().getManagerDomainManager().getExtAttributes(getId()));
				}
				else
				{
					attributes = new HashMap();
				}
			}
			catch (Throwable ex)
			{
				throw new RuntimeException(ex);
			}
		}
		return attributes;
	}

    public Iterator getChildren() throws RBACException
    {
        Iterator ManagerDomains = null;
        try
        {
            ManagerDomains = getRBACManangerFactory().getManagerDomainManager().getChildren(getId());
        }
        catch (Throwable ex)
        {
            throw new RBACException(ex);
        }

        return ManagerDomains;
    }

    public String getDescription()
    {
        return description;
    }

    public String getDispIndex()
    {
        return dispIndex;
    }

    public String getDisplay()
	{
		return display;
	}

    public String getGroupId()
	{
    	// A cached group wins over the stored id, and reading the id updates the field to match.
    	if (group != null)
		{
    		groupId = group.getId();
		}
    	return groupId;
	}

    public String getIconURI()
    {
        return iconURI;
    }

    public String getId()
	{
		return id;
	}

	public static ManagerDomain getManagerDomain(String ManagerDomainId) throws RBACException
    {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(ManagerDomainId);
        
        // A blank id, after trimming, selects the root, and that path may create the root record.
        if (ManagerDomainId.trim().equals(""))
        {
            return getRootManagerDomain();
        }
        
        try
        {
            return getRBACManangerFactory().getManagerDomainManager().get(ManagerDomainId);
        }
        catch (Throwable ex)
        {
            throw new RBACException(ex);
        }
    }

	public static Iterator getManagerDomainByPermission(String permissionId) throws RBACException
    {
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(permissionId);
		
        // A blank permission id returns null, not an empty iterator, so callers must check for
        // null.
        if (permissionId.trim().equals(""))
        {
            return null;
        }
        
        try
        {
            return getRBACManangerFactory().getManagerDomainManager().getByPermission(permissionId);
        }
        catch (Throwable ex)
        {
            throw new RBACException(ex);
        }
    }

    public String getName() {
		return name;
	}

	public ManagerDomain getParent() throws RBACException {
		if (parent == null)
		{
			if (this.isRootManagerDomain())
			{
				// The root is its own parent, so a walk up the tree ends where getParent returns
				// the same object.
				parent = this;
			}
			else
			{
				// The parent is cached after the first lookup; setParentId clears it when the ids
				// diverge.
				parent = getManagerDomain(getParentId());
			}
		}
    	return parent;
    }

	public String getParentId()
	{
		if (parent != null)
		{
			parentId = parent.getId();
		}
		return parentId;
	}

    public Permission getPermission() throws RBACException
    {
    	// A permission id of "" means no permission is attached.
    	if (!getPermissionId().equals(""))
    	{
    		return BasePermission.getPermission(getPermissionId());
    	}
    	else
    	{
    		return null;
    	}
    }

    public String getPermissionId()
	{
    	return permissionId;
	}

    public static ManagerDomain getRootManagerDomain() throws RBACException
    {
		BaseManagerDomain rootManagerDomain = null;
		try
		{
			rootManagerDomain =
				(BaseManagerDomain) getRBACManangerFactory().getManagerDomainManager().get("");
			rootManagerDomain.group = BaseGroup.getRootGroup();
		}
		catch (ObjectNotExistException onee)
		{
			rootManagerDomain = new BaseManagerDomain();
			// The self-reference marks the root and makes getParentId return the root's own id.
			rootManagerDomain.parent = rootManagerDomain;
			rootManagerDomain.setDisplay("root ManagerDomain");
			rootManagerDomain.setDescription("auto generated by rbac");
			rootManagerDomain.group = BaseGroup.getRootGroup();
			try
			{
				rootManagerDomain.fireObjectBeforeAdd();
				getRBACManangerFactory().getManagerDomainManager().add(rootManagerDomain);
				rootManagerDomain.fireObjectAfterAdd();
			}
			catch (Exception ex)
			{
				throw new RBACException(ex);
			}
		}
		catch (DataAccessException dae)
		{
			throw new RBACException(dae);
		}
		return rootManagerDomain;
	}
    
    public String getShortCut(){
        return shortCut;
    }

	public String getURL() throws RBACException {
        String url;
        Permission permission = getPermission();
        
        if (permission == null)
        {
            return "";
        }
        
		url= permission.getURIWithResourcePrefix();
        
        int i = url.indexOf(";");
        if(i != -1)
        {
        	url = url.substring(0, i);
        }
        if(url.matches(".*:[^/]+$"))
        {
        	int index = url.lastIndexOf(":");
        	url = url.substring(0,index);
        }
        
        return url;
	}

	public boolean isLeaf() throws RBACException {
		if(getChildren().hasNext())
			return false;
		else return true;
	}

	public boolean isRootManagerDomain() throws RBACException {
		// Each call fetches the root from the store, or creates it, then compares by id.
		if (this.equals(getRootManagerDomain()))
			return true;
		else
			return false;
		
	}
	
    public boolean isUrlWithContextPath() throws RBACException {
    	Resource resource;
        Permission permission = getPermission();
        
        if (permission == null)
        {
            return false;
        }
		resource = permission.getResource();
		// Returns true only when the resource treats its URI as the permission prefix and its URL
		// is not empty.
		if(resource.uriIsPermissionPrefix())
		{
			if("".equals(resource.getURL()))
				return false;
			else
				return true;
		}
		else
			return false;
	}

	/**
	 * 存取SecurityObject内存实例属性。
	 */
	public void refresh() throws RBACException {
	}

    public void remove() throws RBACException {
        try
        {
        	// Removing a domain that does not exist is a silent no-op, and no events fire.
        	if (exist())
        	{
            	fireObjectBeforeRemove();
            	getRBACManangerFactory().getManagerDomainManager().remove(getId());
            	fireObjectAfterRemove();
        	}
        }
        catch (Exception ex)
        {
            throw new RBACException(ex);
        }
	}

    public void save() throws RBACException {
        try
        {
            // An unsaved parent is saved first, recursively, so saving a new grandchild stores the
            // whole chain. The recursion stops at the root, whose parent is itself. Because
            // getParentId reads the cached parent, this node's parentId reflects whatever id the
            // parent holds after its save.
            if (!getParent().exist() && !isRootManagerDomain())
            {
                getParent().save();
            }
        	if (exist())
        	{
            	fireObjectBeforeUpdate();
            	getRBACManangerFactory().getManagerDomainManager().update(this);
            	fireObjectAfterUpdate();
        	}
        	else
        	{
        		fireObjectBeforeAdd();
            	getRBACManangerFactory().getManagerDomainManager().add(this);
            	fireObjectAfterAdd();
        	}
        }
        catch (Exception ex)
        {
            throw new RBACException(ex);
        }
	}

	public void setAttribute(String key, Object value) {
		// The map is loaded first if needed, so setting a key on a stored domain keeps its
		// existing attributes.
		getAttributes().put(key, value);
		fireObjectChanged();
	}

	public void setDescription(String description) {
		this.description = StringUtil.trim(description);
		fireObjectChanged();
	}

	public void setDispIndex(String dispIndex) {
		// Unlike the other setters, dispIndex is stored without trimming.
		this.dispIndex = dispIndex;
		fireObjectChanged();
	}

	public void setDisplay(String display) {
		this.display = StringUtil.trim(display);
		fireObjectChanged();
	}

	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
		// The cached group is dropped when its id no longer matches; otherwise getGroupId would
		// overwrite the new id with the old group's id.
		if (group != null && !this.groupId.equals(group.getId()))
		{
			group = null;
		}
		fireObjectChanged();
	}

	public void setIconURI(String iconURI) {
		this.iconURI = StringUtil.trim(iconURI);
		fireObjectChanged();
	}

	public void setId(String id) {
		this.id = StringUtil.trim(id);
		fireObjectChanged();
	}

	public void setName(String name) {
		this.name = StringUtil.trim(name);
		fireObjectChanged();
	}

	public void setParentId(String parentId) {
		this.parentId = StringUtil.trim(parentId);
		// Same rule as setGroupId: a stale cached parent is dropped so getParentId returns the new
		// id.
		if (parent != null && !parent.getId().equals(this.parentId))
		{
			parent = null;
		}
		fireObjectChanged();
	}

	public void setPermission(Permission permission) {
		// A null permission is not accepted here; the getId call throws NullPointerException.
		this.setPermissionId(permission.getId());
	}

	public void setPermissionId(String permissionId) {
		this.permissionId = StringUtil.trim(permissionId);
		fireObjectChanged();
	}
    
    public void setShortCut(String shortCut){
        this.shortCut = StringUtil.trim(shortCut);
        fireObjectChanged();
    }
}
