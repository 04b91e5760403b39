package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 角色接口。系统的基本业务角色，不属于任何的组织。
 */
public interface Role extends Participant, PersistentObject, AttributeContainer,
		Serializable {
	/**
	 * 指定角色类型常量。成员角色。
	 */
	static final String MEMBER_ROLE_TYPE = "member";

	/**
	 * 创建子角色。
	 * 
	 * @param roleName
	 *            子角色名称。
	 * @return 子角色接口对象。
	 * @throws RBACException
	 */
	Role createRole(String roleName) throws RBACException;

	/**
	 * 获得子角色集合。如果此角色不存在子角色，则返空集合迭代器。
	 * 
	 * @return 子角色集合。
	 * @throws RBACException
	 */
	Iterator getChildren() throws RBACException;

	/**
	 * 返回创建此角色的组。
	 * 
	 * @return 所在的组。没有指定组则返回系统预定义组。
	 * @throws RBACException
	 */
	Group getCreator() throws RBACException;

	/**
	 * 返回此角色的所有后代角色集合。
	 * 
	 * @return 所有后代角色集合。
	 * @throws RBACException
	 */
	Iterator getDescentRoles() throws RBACException;

	/**
	 * 获得此角色描述信息。
	 * 
	 * @return 角色描述信息。
	 */
	String getDescription();

	/**
	 * 获得此角色所属的组ID。
	 * 
	 * @return 组ID。
	 */
	String getGroupId();

	/**
	 * 获得此角色所属的组。
	 * 
	 * @return 组。
	 * @throws RBACException
	 */
	public Iterator getGroups() throws RBACException;

	/**
	 * 获得此角色ID。
	 * 
	 * @return 角色ID。
	 */
	String getId();

	/**
	 * 获得此角色名称。
	 * 
	 * @return 角色名称。
	 */
	String getName();

	/**
	 * 获取父角色。如果此角色无父角色，返回null。
	 * 
	 * @return 父角色。	
	 * @throws RBACException
	 */
	Role getParent() throws RBACException;

	/**
	 * 获得此角色拥有的所有权限。
	 * 
	 * @return 所有权限的集合。
	 * @throws RBACException
	 */
	Iterator getPermissions() throws RBACException;

	/**
	 * 获得此角色拥有的所有权限。
	 * 
	 * @param type
	 *            权限类型，参照Permission接口的静态常量定义。
	 * @return 所有指定类型的权限集合。
	 * @throws RBACException
	 */
	Iterator getPermissions(String type) throws RBACException;

	/**
	 * 获取此角色树上的所有权限集合。
	 * 
	 * @return 角色树上的所有权限集合。
	 * @throws RBACException
	 */
	Iterator getPermissionsOfRoleTree() throws RBACException;

	/**
	 * 获取此角色树上的所有权限集合。
	 * 
	 * @param type
	 *            权限类型，参照Permission接口的静态常量定义。
	 * @return 此角色树上的所有权限集合。
	 * @throws RBACException
	 */
	Iterator getPermissionsOfRoleTree(String type) throws RBACException;

	/**
	 * 获得此角色的作用域。
	 * 
	 * @return 作用域实体。
	 */
	JavaLikeScope getScope();

	/**
	 * 获得此角色的作用域值。
	 * 
	 * @return 作用域值。
	 */
	String getScopeValue();

	/**
	 * 获得此角色类型。
	 * 
	 * @return 角色类型。
	 */
	String getType();

	/**
	 * Users that hold this role. getUsers(Group) limits the result to one group.
	 */
	Iterator getUsers() throws RBACException;

	/**
	 * 获得在指定组中拥有此角色的用户。
	 * 
	 * @param group
	 *            指定组。
	 * @return 指定组中拥有此角色的用户。
	 * @throws RBACException
	 */
	Iterator getUsers(Group group) throws RBACException;

	/**
	 * 给此角色添加权限。此方法不会影响父角色与子角色的权限拥有状况。
	 * 
	 * @param permission
	 *            权限。
	 * @throws RBACException
	 */
	void grant(Permission permission) throws RBACException;

	/**
	 * 给此角色添加权权。此方法不会影响父角色与子角色的权限拥有状况。
	 * 
	 * @param permissions
	 *            权限集合。
	 * @throws RBACException
	 */
	void grant(Iterator permissions) throws RBACException;

	/**
	 * 判断此角色是否有指定权限。
	 * 
	 * @param permission
	 *            指定权限。
	 * @return true：角色有此权限，否则false。
	 * @throws RBACException
	 */
	boolean hasPermission(Permission permission) throws RBACException;

	/**
	 * 判断此角色树上是否有指定权限。
	 * 
	 * @param permission
	 *            指定权限。
	 * @return true：角色有此权限，否则false。
	 * @throws RBACException
	 */
	boolean hasPermissionInRoleTree(Permission permission) throws RBACException;

	/**
	 * 判断该角色是否有效。
	 * 
	 * @return true：角色有效，否则false。
	 */
	boolean isValid();

	/**
	 * 重新设置此角色的权限。此方法会把角色所有已有的权限删除掉。
	 * 
	 * @param permissions
	 *            权限集合。
	 */
	void regrant(Iterator permissions) throws RBACException;

	/**
	 * 从此角色上移去指定权限。此方法不会影响父角色与子角色的权限拥有状况。
	 * 
	 * @param permission
	 *            权限。
	 * @throws RBACException
	 */
	void revoke(Permission permission) throws RBACException;

	/**
	 * 从此角色上移去指定权限。此方法不会影响父角色与子角色的权限拥有状况。
	 * 
	 * @param permissions
	 *            权限集合。
	 * @throws RBACException
	 */
	void revoke(Iterator permissions) throws RBACException;

	/**
	 * 移去此角色上所有已有的权限。
	 * 
	 * @throws RBACException
	 */
	void revokeAllPermissions() throws RBACException;

	/**
	 * 设置此角色描述信息。
	 * 
	 * @param description
	 *            角色描述信息。
	 */
	void setDescription(String description);

	void setId(String id);

	/**
	 * 设置此角色的名称。
	 * 
	 * @param name
	 *            角色名称。
	 */
	void setName(String name);

	/**
	 * @param s
	 *            JavaLikeScope
	 */
	void setScope(JavaLikeScope s);

	/**
	 * 设置此角色的类型，有效值：MEMBER_ROLE_TYPE。
	 * 
	 * @param type
	 *            角色类型。
	 */
	void setType(String type);

	/**
	 * 设置本角色是否有效。
	 * 
	 * @param valid
	 */
	void setValid(boolean valid);
}
