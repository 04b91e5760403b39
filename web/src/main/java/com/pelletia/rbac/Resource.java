package com.pelletia.rbac;

import com.pelletia.rbac.util.AttributeContainer;
import com.pelletia.rbac.util.PersistentObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Resource表示一个受保护的资源实体。<br>
 */

public interface Resource extends PersistentObject, AttributeContainer,
		Serializable {
	/**
	 * 资源类型的常量定义:流程类型的资源。
	 */
	public static final String RESOURCE_TYPE_FLOW = "flow";
	/**
	 * 资源类型的常量定义:普通类型的资源。
	 */
	public static final String RESOURCE_TYPE_NORAML = "normal";
	/**
	 * 资源类型的常量定义:用户扩展的资源。
	 */
	public static final String RESOURCE_TYPE_USER_EXTENDED = "extend";

	/**
	 * 创建一个子资源。
	 * 
	 * @param resourceName
	 *            新增的子资源名字。
	 * @return 新建的子资源。
	 * @throws RBACException
	 */
	Resource createChild(String resourceName) throws RBACException;

	/**
	 * 创建一个权限。
	 * 
	 * @param permissionName
	 *            权限的名称。
	 * @return 新建的权限实体接口。
	 */
	Permission createPermission(String permissionName);

	/**
	 * 根据指定的子资源名称获得子资源。
	 * 
	 * @param name
	 *            子资源名称。
	 * @return 返回指定的子资源。
	 * @throws RBACException
	 */
	Resource getChild(String name) throws RBACException;

	/**
	 * 获得所有的子资源。
	 * 
	 * @return 子资源（Resource）的集合（Iterator）。
	 * @throws RBACException
	 */
	Iterator getChildren() throws RBACException;

	/**
	 * 获得创建该资源的组。
	 * 
	 * @return 创建该资源的用户组。
	 * @throws RBACException
	 */
	Group getCreator() throws RBACException;

	/**
	 * 获得资源描述。
	 * 
	 * @return 资源描述。
	 */
	String getDescription();

	/**
	 * 获得资源所属组的ID。
	 * 
	 * @return 组ID。
	 */
	String getGroupId();

	/**
	 * 获得该资源的ID。
	 * 
	 * @return 资源ID。
	 */
	String getId();

	/**
	 * 获得该资源的名称。
	 * 
	 * @return 资源名称。
	 */
	String getName();

	/**
	 * 获得父资源。
	 * 
	 * @return 父资源。
	 * @throws RBACException
	 */
	Resource getParent() throws RBACException;

	/**
	 * 获得父资源ID。
	 * 
	 * @return 父资源ID。
	 */
	String getParentId();

	/**
	 * 从根资源开始，获得当前资源所在的路径
	 * 
	 * @return 路径集合(Iterator)
	 * @throws RBACException
	 */
	Iterator getPath() throws RBACException;

	/**
	 * 获得当前资源所在的路径
	 * 
	 * @param includeThisResource
	 *            是否把当前资源作为返回结果的一项
	 * @return 路径集合（Iterator）。
	 * @throws RBACException
	 */
	Iterator getPath(boolean includeThisResource) throws RBACException;

	/**
	 * 获得该资源拥有的所有权限，包含该资源已经失效的权限。
	 * 
	 * @return 权限(Permission)的集合(Iterator)
	 * @throws RBACException
	 */
	Iterator getPermissions() throws RBACException;

	/**
	 * 获得资源类型，有效值参见Resource类的RESOURCE_TYPE_XXX。
	 * 
	 * @return 资源类型。
	 */
	String getType();

	/**
	 * 获得该资源的URL地址。
	 * 
	 * @return 该资源的URL地址。
	 */
	String getURL();

	/**
	 * 获得该资源有效的所有权限。
	 * 
	 * @return 有效权限(Permission)的集合(Iterator)。
	 * @throws RBACException
	 */
	Iterator getValidPermissions() throws RBACException;

	/**
	 * Whether this is a scope resource. ResourceTreeBuilder does not read this flag when building
	 * keys. It appends the scope id only when the object is an instance of ScopeResource, so a
	 * resource that returns true here but is not a ScopeResource shares its key with any plain
	 * resource of the same id.
	 */
	boolean isScopeResource();

	/**
	 * 判断资源是否有效。
	 * 
	 * @return true：该资源有效，否则false。
	 */
	boolean isValid();

	/**
	 * 删除一个权限。
	 * 
	 * @param permission
	 *            需要删除的权限。
	 * @throws RBACException
	 */
	void removePermission(Permission permission) throws RBACException;

	/**
	 * 设置该资源的描述。
	 * 
	 * @param description
	 *            资源描述。
	 */
	void setDescription(String description);

	/**
	 * The id is the key under which ResourceTreeBuilder indexes this resource and its permissions,
	 * with "_" and the scope id appended for a ScopeResource. Changing it after a tree has been
	 * cached leaves the cached entry under the old key until a permissions change clears the
	 * cache.
	 */
	void setId(String id);

	/**
	 * 设置该资源的名称。
	 * 
	 * @param name
	 *            该资源的名称。
	 */
	void setName(String name);

	/**
	 * 设置父资源ID。
	 * 
	 * @param id
	 *            父资源ID。
	 */
	void setParentId(String id);

	/**
	 * 设置资源类型，有效值参见Resource类的RESOURCE_TYPE_XXX
	 * 
	 * @param type
	 *            资源类型。
	 */
	void setType(String type);

	/**
	 * 设置资源的URL。
	 * 
	 * @param url
	 *            资源URL地址。
	 */
	void setURL(String url);

	/**
	 * 设置资源是否有效。
	 * 
	 * @param valid
	 */
	void setValid(boolean valid);

	/**
	 * 是否以uri作为资源的权限前缀。
	 * 
	 * @return true：以uri作为权限前缀，否则false。
	 */
	boolean uriIsPermissionPrefix();

}
