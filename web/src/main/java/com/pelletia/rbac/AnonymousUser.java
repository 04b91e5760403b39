/*
 * The User used for requests with no logged-in user: one shared instance with empty id, login
 * name, name and password. Its role, group and grant queries return empty iterators, and every
 * setter and persistence method has an empty body. Its permissions are BasePermission's anonymous
 * permissions, and its creator and group id come from the root group. Permission checks depend on
 * each permission's anonymous flag, not on any stored grants.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BasePermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 *<p>
 * An anonymous user object.
 * <p>
 *
 * @see User
 *
 */

public final class AnonymousUser implements User
{
  /**
   * The only instance. AccessController.hasLogin compares the request user against it to decide
   * that nobody is logged in.
   */
  private static final transient AnonymousUser anonymousUser = new AnonymousUser();

  private final static long serialVersionUID = 1L;

  /**
   * Non public constructor.
   */

  private AnonymousUser()
  {
  }

  public boolean exist() throws RBACException
  {
    // Reports existence unconditionally, even though nothing is stored for this user.
    return true;
  }

  /**
   *
   * Return the anonymous user
   *
   * @return The anonymous user
   */

  public final static AnonymousUser getAnonymouseUser()
  {
    return anonymousUser;
  }

  public Object getAttribute(String key)
  {
    return null;
  }

  public Map getAttributes()
  {
    // Returns a new empty map on each call, so changes made to it are not kept; setAttribute also
    // keeps nothing.
    return new HashMap();
  }

  public Group getCreator() throws RBACException
  {
    return BaseGroup.getRootGroup();
  }

  public Iterator getDefaultRoles()
  {
    return new ArrayList().iterator();
  }

  public String getDescription()
  {
    return "anonymouse user";
  }

  public Iterator getGrantors(GroupRole groupRole) throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getGrantors() throws RBACException
  {
    return new ArrayList().iterator();
  }

  public String getGroupId()
  {
    try
    {
      return BaseGroup.getRootGroup().getId();
    }
    catch (RBACException ex)
    {
      // If the root group cannot be loaded, the group id becomes the empty string. AccessAuditor
      // records this value as the log's group id.
      return "";
    }
  }

  public Iterator getGroupRoles() throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getGroupRolesGrantedBy(Group grantor) throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getGroups() throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getGroups(Permission permission) throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getGroupsHasMembership() throws RBACException
  {
    return new ArrayList().iterator();
  }

  public String getId()
  {
    return "";
  }

  public String getLoginName()
  {
    return "";
  }

  public String getName()
  {
    return "";
  }

  public String getPassword()
  {
    return "";
  }

  public Iterator getPermissions() throws RBACException
  {
    return BasePermission.getAnonymousPermissions();
  }

  public Iterator getPermissions(String type) throws RBACException
  {
    // The type argument is ignored; every anonymous permission is returned.
    return getPermissions();
  }

  public Iterator getPermissions(Group group) throws RBACException
  {
    // Scans every permission and keeps those that are marked anonymous and whose resource belongs
    // to the given group.
    Iterator basePermissions = BasePermission.getPermissions();
    ArrayList anonymousPermissions = new ArrayList();
    while (basePermissions.hasNext())
    {
      BasePermission basePermission = (BasePermission) basePermissions.next();
      if (basePermission.isAnonymous()
          && basePermission.getResource().getGroupId().equals(group.getId()))
      {
        anonymousPermissions.add(basePermission);
      }
    }
    return anonymousPermissions.iterator();
  }

  public Iterator getPermissionsExplicitGranted()
  {
    return new ArrayList().iterator();
  }

  public Iterator getPermissionsExplicitGranted(String type)
  {
    return new ArrayList().iterator();
  }

  public Iterator getRoles() throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getRoles(Group group) throws RBACException
  {
    return new ArrayList().iterator();
  }

  public Iterator getScopes(Permission permission)
  {
    return new ArrayList().iterator();
  }

  public String getType()
  {
    return "anonymous";
  }

  public UserSetting getUserSetting(String itemName)
  {
    return null;
  }

  public Iterator getUserSettings()
  {
    // Unlike the other iterator getters, this returns null, so callers must check it before
    // iterating.
    return null;
  }

  public boolean hasGroupRole(String groupId, String role)
  {
    return false;
  }

  public boolean hasPermission(Group group, Permission permission) throws RBACException
  {
    // Membership is decided by equals against the anonymous permissions of that group.
    Iterator permissions = getPermissions(group);
    while (permissions.hasNext())
    {
      if (permission.equals((Permission) permissions.next()))
      {
        return true;
      }
    }
    return false;
  }

  public boolean hasPermission(Permission permission) throws RBACException
  {
    // Granted exactly when the permission is marked anonymous, whatever its group.
    return (permission.isAnonymous());
  }

  public boolean hasRole(String roleId)
  {
    // Always false, so AccessController.changeCurrentRole returns early for this user.
    return false;
  }

  public boolean isValid()
  {
    return true;
  }

  public void refresh() throws RBACException
  {
  }

  public void remove() throws RBACException
  {
  }

  public void removeUserSetting(String itemName)
  {
  }

  public void save() throws RBACException
  {
  }

  public void setAttribute(String key, Object value)
  {
  }

  public void setDescription(String description)
  {
  }

  public void setGroupId(String groupId)
  {
  }

  public void setId(String userId)
  {
  }

  public void setLoginName(String loginName)
  {
  }

  public void setName(String name)
  {
  }

  public void setPassword(String password)
  {
  }

  public void setType(String type)
  {
  }

  public void setValid(boolean valid)
  {
  }

}
