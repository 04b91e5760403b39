/*
 * Declares the contract for a persisted, attribute-bearing node in a tree of groups, identified
 * both by getId and by a node name, and carrying a code, names, a type, a description and a
 * validity flag. Plain accessors throw nothing, while every relationship call may throw
 * RBACException. Those calls cover walking the tree (parent, children, ancestors, descendants,
 * paths) and managing member and created users, created roles and root resources. They also cover
 * granting and revoking group roles and group permissions, to users or to other groups. Results
 * come back as raw Iterators, so element types are fixed only by implementations. getParentId has
 * no matching setter, so the parent link cannot be changed through this interface.
 */
package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * <P>组织团体(简称:组团)，对应于现实环境里的[部门]，各级部门的管理人员，构成团体管理员(Group Operator)角色，可由超级
 * 团体通过设置相应的*权限*(详见GroupPermission)及通过关联团体角色(详见GroupRole)<->权限(Permission)来产生。</P>
 * <P><b>核心提示</b><br>
 * 节点名称(nodeName)，在整个平台中只能有一个，全平台唯一。
 * </P>
 */
public interface Group extends Participant, PersistentObject, AttributeContainer, Serializable{
  public String getCode();
  public void setCode(String code);
  public String getName();
  public void setName(String name);
  public String getBriefName();
  public void setBriefName(String briefName);
  public String getType();
  public void setType(String type);
  public String getParentId();
  public String getDescription();
  public void setDescription(String description);
  public boolean isValid();
  public void setValid(boolean valid);

  public String getNodeName();
  public void setNodeName(String nodeName);
  /**
   * 得到设备名下的全部用户列表
   * @return 设备名下的全部用户
   */
  public Iterator getUsers() throws RBACException;
  /**
   * getMembers and getUsers above are separate calls, so don't assume they return the same set.
   */
  public Iterator getMembers() throws RBACException;
  public void addMember(User user) throws RBACException;
  public void addMembers(Iterator users) throws RBACException;
  /**
   * The revokeRole flag is passed through to the implementation, while removeUser below is a
   * separate operation that takes no such flag.
   */
  public void removeMember(User user,boolean revokeRole) throws RBACException ;

  /** 判断指定用户是否本设备的成员 */
  public boolean isMember(User user) throws RBACException;
  /** 得到所有的直属子设备 */
  public Iterator getChildren() throws RBACException;
  /** 得到指定类型的设备 */
  public Iterator getChildren(String type) throws RBACException;
  public Group createChild(String nodeName) throws RBACException;

  public void removeUser(User user) throws RBACException;
  public User createUser(String userId,String password) throws RBACException;
  /**
   * Overload of getUsers narrowed by a Role; the no-argument form is declared above.
   */
  public Iterator getUsers(Role role) throws RBACException;
  public Iterator getUsersCreated() throws RBACException;
  public Role createRole(String roleId) throws RBACException;
  public Iterator getRolesCreated() throws RBACException;
  public Iterator getRolesGrantedBy(Group grantor) throws RBACException;
  public void removeRole(Role role) throws RBACException;
  public Iterator getRootResources() throws RBACException;
  public Resource getRootResource(String resourceId) throws RBACException;
  public Resource createRootResource(String resourceId) throws RBACException;
  public void removeRootResource(Resource r) throws RBACException;

  public Group getChild(String nodeName) throws RBACException;
  /**
   * 判断当前设备是否本设备的祖先<br>
   * 任何设备都被认为是其本身的祖先
   */
  public boolean isAncestorOf(Group descendant) throws RBACException;
  /**
   * 获取祖先设备
   */
  public Group getAncestor(String nodeName) throws RBACException ;
  /**
   * Takes a depth range and a self flag, unlike the unbounded getDescentGroups overloads that
   * follow.
   */
  public Iterator getDescentGroup(int startDepth, int endDepth, boolean self) throws RBACException;
  public Iterator getDescentGroups() throws RBACException;
  /**
   * 检查是否已经授予该团体指定角色（包括其父设备得到的角色）
   */
  public boolean holdRole(Role role) throws RBACException;

  /**
   * 获取该设备拥有的角色（包括其父设备得到的角色）
   */
  public Iterator getRoles() throws RBACException ;

  /** 添加默认群组和默认群组权限到指定用户 */
  public void grantUserDefaultGroupRole(User user,GroupRole grole) throws RBACException;
  /**
   * getRoles is overloaded by User object and by user id string, next to the documented
   * no-argument form for this group's own roles.
   */
  public Iterator getRoles(User user) throws RBACException;
  public Iterator getPermissions(User user) throws RBACException;
  public Iterator getRoles(String userId) throws RBACException;
  public Iterator getPermissions() throws RBACException;
  public boolean userHasPermission(User user,Permission p) throws RBACException;
  /**
   * Returns an Iterator of scope entries for one user and one permission, not a single value.
   */
  public Iterator getUserPermissionScope(User user,Permission p) throws RBACException;
  /** 得到父设备 */
  public Group getParent() throws RBACException;
  /** 得到全部父设备节点路径信息 */
  public Iterator getPath(Group from,boolean includeFrom) throws RBACException;

  /**
   * 得到指定类型的全部下级设备
   */
  public Iterator getDescentGroups(String type) throws RBACException;

  /**
   * The forms without a User argument take only the GroupRole, so their signature does not limit
   * them to one user.
   */
  public void revokeUserGroupRole(GroupRole r) throws RBACException;
  public void revokeUserGroupRole(User user, GroupRole r) throws RBACException;
  public void revokeUserGroupRoles(User user) throws RBACException;
  public void revokeUserGroupRoles(User user, Iterator groupRoles) throws RBACException;

  public void grantUserGroupRole(User user, GroupRole r) throws RBACException;
  public void grantUserGroupRoles(User user, Iterator groupRoles) throws RBACException;
  /**
   * Has the same parameters as grantUserGroupRoles, so check the implementation for how the two
   * differ before swapping one for the other.
   */
  public void regrantUserGroupRoles(User user, Iterator groupRoles) throws RBACException;

  /** 从该设备中被授权的用户列表 */
  public Iterator getUsersGranted() throws RBACException;
  /** 从该设备中被指定的角色所授权的用户列表 */
  public Iterator getUsersGranted(GroupRole role) throws RBACException;

  /** 从groupRole表中获取该设备拥有的角色 */
  public Iterator getGroupRoles() throws RBACException;
  /** 从groupRole表中获取与指定角色绑定的设备角色列表 */
  public Iterator getGroupRoles(String roleId) throws RBACException;

  /**
   * Overloaded by grantee type, with one form for a User and one for a Group.
   */
  public Iterator getGroupRolesGrantTo(User grantee) throws RBACException;
  public Iterator getGroupRolesGrantTo(Group grantee) throws RBACException;

  public Iterator getGroupRolesGrantedBy(Group grantor) throws RBACException;
  public Iterator getGroupsGranted(GroupRole r) throws RBACException ;
  public Iterator getGrantors(GroupRole r) throws RBACException;
  /**
   * Group-to-group counterparts of the user calls above: grant one or many, regrant, and revoke by
   * grantee, by role, or by both.
   */
  public void grantGroupGroupRole(Group grantee, GroupRole r) throws RBACException;
   public void grantGroupGroupRoles(Group grantee, Iterator groupRoles) throws RBACException;
  public void regrantGroupGroupRoles(Group grantee, Iterator groupRoles) throws RBACException;
  public void revokeGroupGroupRole(Group grantee, GroupRole r) throws RBACException;
  public void revokeGroupGroupRole(GroupRole r) throws RBACException;
  public void revokeGroupGroupRoles(Group grantee, Iterator groupRoles) throws RBACException;
  public void revokeGroupGroupRoles(Group grantee) throws RBACException;
  /**
   * Permission grants to users mirror the role calls: grant one or many, and revoke by user, by
   * permission, or by both.
   */
  public void grantUserGroupPermission(User granted,GroupPermission groupPermission) throws RBACException;
  public void grantUserGroupPermissions(User granteed,Iterator groupPermissions) throws RBACException;
  public void revokeUserGroupPermission(User granted,GroupPermission groupPermission) throws RBACException;
  public void revokeUserGroupPermission(GroupPermission groupPermission) throws RBACException;
  public void revokeUserGroupPermissions(User granted,Iterator groupPermissions) throws RBACException;
  public void revokeUserGroupPermissions(User granted) throws RBACException;

  public String getId();
  public void setId(String id);

}
