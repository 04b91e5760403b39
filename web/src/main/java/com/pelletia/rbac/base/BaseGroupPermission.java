/*
 * Pairs a group id with a permission id, built from either objects or raw ids. Only the
 * constructors assign the ids. getGroup and getPermission resolve the ids back to objects on each
 * call through BaseGroup and BasePermission.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupPermission;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACException;

public class BaseGroupPermission implements GroupPermission
{
	private String groupId = null;
	private String permissionId = null;

	private static final long serialVersionUID = 1L;

	public BaseGroupPermission(Group group, Permission permission)
	{
		// A null group or permission leaves its id null, which the matching getter turns into a
		// null result instead of a lookup.
		if (group != null)
		{
			groupId = group.getId();
		}
		if (permission != null)
		{
			permissionId = permission.getId();
		}
	}

	public BaseGroupPermission(String groupId, String permissionId)
	{
		this.groupId = groupId;
		this.permissionId = permissionId;
	}

    public Group getGroup() throws RBACException
    {
        if (groupId == null)
        {
            return null;
        }
        
        return BaseGroup.getGroup(getGroupId());
    }

    public String getGroupId()
	{
		return groupId;
	}

    public Permission getPermission() throws RBACException
    {
    	// A null id short-circuits to null, but an empty string is still passed to BasePermission.
    	if (permissionId == null)
    	{
    		return null;
    	}
    	
        return BasePermission.getPermission(getPermissionId());
    }

    public String getPermissionId()
	{
		return permissionId;
	}
}
