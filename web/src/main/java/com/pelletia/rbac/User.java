package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * This interface represents a user entry in RBAC model.<br>
 * <b><font color=red>User is a logic conception that could be instanced by a
 * group other than owned by a group.</font></b><br>
 */
public interface User extends Participant, PersistentObject, AttributeContainer,
		Serializable {
	/**
	 * Get group to which the user is owned.
	 * 
	 * @return group to which the user is owned.
	 */
	public String getGroupId();

	/**
	 * Set the group to which the user is owned.<br>
	 * <b><font color=red>The group must exist before the comand is executed.
	 * </font></b>
	 * 
	 * @param gid
	 *            group name to which the user is owned.
	 */
	public void setGroupId(String gid);

	/**
	 * Get user ID.
	 * 
	 * @return user ID.
	 */
	public String getId();

	/**
	 * Set user ID.
	 * 
	 * @param userId
	 */
	void setId(String userId);

	/**
	 * Get user name.
	 * 
	 * @return user name.
	 */
	public String getName();

	/**
	 * Set user name.
	 * 
	 * @param name
	 *            user name to be used.
	 */
	public void setName(String name);

	/**
	 * Get user login name.
	 * 
	 * @return user login name.
	 */
	public String getLoginName();

	/**
	 * Set user login name.
	 * 
	 * @param loginName
	 */
	void setLoginName(String loginName);

	/**
	 * Get user password.
	 * 
	 * @return user password.
	 */
	public String getPassword();

	/**
	 * Set user password.
	 * 
	 * @param passwd
	 *            user password to be used.
	 */
	public void setPassword(String passwd);

	/**
	 * Get user description.
	 * 
	 * @return user description.
	 */
	public String getDescription();

	/**
	 * Set user description.
	 * 
	 * @param desc
	 *            user description.
	 */
	public void setDescription(String desc);

	/**
	 * Get user type.
	 * 
	 * @return user type represented by a string.
	 */
	public String getType();

	void setType(String type);

	/**
	 * Get user setting by setting name.
	 * 
	 * @param settingName
	 *            setting name.
	 * @return user setting.
	 * @throws RBACException
	 */
	UserSetting getUserSetting(String settingName) throws RBACException;

	/**
	 * Get all user settings.
	 * 
	 * @return iterator of all user settings.
	 * @throws RBACException
	 */
	Iterator getUserSettings() throws RBACException;

	/**
	 * Get all user default roles.
	 * 
	 * @return All default roles.
	 * @throws RBACException
	 */
	Iterator getDefaultRoles() throws RBACException;

	/**
	 * <b><font color=red>Get all roles granted to the user. </font></b>
	 * 
	 * @return Roles granted to the user.
	 * @throws RBACException
	 */
	Iterator getRoles() throws RBACException;

	/**
	 * <b><font color=red>Get all roles granted to the user in the sepcified
	 * group. </font></b>
	 * 
	 * @param group
	 *            group in which we are looking for roles.
	 * @return Roles in group granted to the user.
	 */
	Iterator getRoles(Group group) throws RBACException;

	/**
	 * Get the creator of this user.
	 * 
	 * @return Creator of user.
	 * @throws RBACException
	 */
	Group getCreator() throws RBACException;

	/**
	 * Get groups to which the user belongs.
	 * 
	 * @return Groups to which the user belongs.
	 * @throws RBACException
	 */
	Iterator getGroups() throws RBACException;

	/**
	 * Get groups that have granted this user group member role.
	 * 
	 * @return Groups that have granted this user group member role.
	 * @throws RBACException
	 */
	Iterator getGroupsHasMembership() throws RBACException;

	/**
	 * Group roles held by this user. getGroupRolesGrantedBy limits them to those granted by one
	 * group.
	 */
	Iterator getGroupRoles() throws RBACException;

	Iterator getGroupRolesGrantedBy(Group group) throws RBACException;

	/**
	 * Get grantors who have granted other roles to the user.<br>
	 * This doesn't include creator or grantors of default roles.
	 * 
	 * @return the grantor otherthan creator of this user.
	 * @throws RBACException
	 */
	Iterator getGrantors() throws RBACException;

	/**
	 * Get grantors of the grantedRole.
	 * 
	 * @param role
	 *            grantedRole role which must be granted to the user.
	 * @return grantors of the grantedRole.
	 * @throws RBACException
	 */
	Iterator getGrantors(GroupRole role) throws RBACException;

	/**
	 * Get all the permissions that the user has including the default role.
	 * 
	 * @return All permissions that the user has.
	 * @throws RBACException
	 */
	Iterator getPermissions() throws RBACException;

	/**
	 * Get all the have permissions belonging to the specified role type
	 * including the default role
	 * 
	 * @param type
	 *            role type
	 * @return All permissions that the user has.
	 * @throws RBACException
	 */
	Iterator getPermissions(String type) throws RBACException;

	/**
	 * Get all explicit granted permissions. This don't search permissions
	 * belonging to implicit roles(default role and the creator).
	 * 
	 * @return all explicit granted permissions.
	 * @throws RBACException
	 */
	Iterator getPermissionsExplicitGranted() throws RBACException;

	/**
	 * Get all explicit granted permissions belonging to the specified role
	 * type. This don't search permissions belonging to implicit roles(default
	 * role and the creator).
	 * 
	 * @param type
	 *            role type
	 * @return all explicit granted permissions belonging to the specified role
	 *         type .
	 * @throws RBACException
	 */
	Iterator getPermissionsExplicitGranted(String type) throws RBACException;

	/**
	 * Get permissions which has granted to user in the specified group. This is
	 * under the condition that the specified group must be in one of the
	 * groupsHasMembership.
	 * 
	 * @param group
	 *            the specified group.
	 * @return permissions contained in the specified group.
	 * @throws RBACException
	 */
	Iterator getPermissions(Group group) throws RBACException;

	/**
	 * Get scopes that the user has permission on the specified permission.
	 * 
	 * @param p
	 *            permission on which the user's scopes will be searched.
	 * @return user's scopes info.
	 * @throws RBACException
	 */
	Iterator getScopes(Permission p) throws RBACException;

	/**
	 * Get all valid groups that this user exists.
	 * 
	 * @return all valid groups that this user exists.
	 * @throws RBACException
	 */
	Iterator getGroups(Permission p) throws RBACException;

	/**
	 * 查看指定用户是否拥有指定角色
	 * 
	 * @param roleName
	 *            The specified role to be checked.
	 * @throws RBACException
	 *             Exceptions.
	 */
	boolean hasRole(String roleName) throws RBACException;

	/**
	 * 查看指定用户是否拥有指定组的指定角色
	 * 
	 * @param groupName
	 *            The specified group.
	 * @param roleName
	 *            The specified role to be checked.
	 * @throws RBACException
	 *             Exceptions.
	 */
	boolean hasGroupRole(String groupName, String roleName)
			throws RBACException;

	/**
	 * Determine if the user has the permission
	 * 
	 * @param p
	 *            permission to be determined.
	 * @return true if the user has the permission otherwise false.
	 */
	boolean hasPermission(Permission p) throws RBACException;

	/**
	 * Determine if the user has specified permission in some scope of other
	 * groups.<br>
	 * You can give scope to RBACCmd to find out whether user has the specified
	 * permission in the scope.
	 * 
	 * @param group
	 *            the group to be checked.
	 * @param p
	 *            permission to be determined.
	 * @return true if the user has the permission in other group's scope
	 *         otherwise false.
	 */
	boolean hasPermission(Group group, Permission p) throws RBACException;

	/**
	 * Removes the setting with this name, such as one of the UserSetting.USER_SETTING_ names.
	 */
	void removeUserSetting(String settingName) throws RBACException;

	boolean isValid();

	void setValid(boolean valid);
}
