/*
 * Pairs a group id with a role id, built from either objects or raw ids. Only the constructors
 * assign the ids. getGroup and getRole resolve the ids back to objects on each call through
 * BaseGroup and BaseRole.
 */
package com.pelletia.rbac.base;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.Role;

public class BaseGroupRole implements GroupRole
{
	private String groupId = null;
	private String roleId = null;

	private static final long serialVersionUID = 1L;

	public BaseGroupRole(Group group, Role role)
	{
		// A null group or role leaves its id null, which the matching getter turns into a null
		// result instead of a lookup.
		if (group != null)
		{
			groupId = group.getId();
		}
		if (role != null)
		{
			roleId = role.getId();
		}
	}

	public BaseGroupRole(String groupId, String roleId)
	{
		this.groupId = groupId;
		this.roleId = roleId;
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

    public Role getRole() throws RBACException
    {
    	if (roleId == null)
    	{
    		return null;
    	}
    	
        return BaseRole.getRole(getRoleId());
    }

    public String getRoleId()
	{
		return roleId;
	}
}
