/*
 * Adapts the RBAC user, role and group store to the workflow engine's resource provider contract.
 * Each user or role lookup calls a static BaseUser, BaseRole or BaseGroup accessor and drains the
 * returned Iterator into a list through buildList. It then copies id, name and, for users, the
 * group id into new workflow User or Role objects. An empty result or a caught exception is
 * reported as null rather than an empty array, after the stack trace is printed. Progress messages
 * go to standard output.
 */
package com.pelletia.rbac.sample;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.workflow.api.resources.AbstractResourceProvider;
import com.pelletia.workflow.api.resources.OrgnizationUnit;
import com.pelletia.workflow.api.resources.Resource;
import com.pelletia.workflow.api.resources.Role;
import com.pelletia.workflow.api.resources.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本地的用户获取类
 */
public class InforFlowResourceProvider extends AbstractResourceProvider {
	
	/**
	 * 把iterator转ArrayList的方法
	 * 
	 * @param inIt
	 * @return ArrayList
	 */
	private ArrayList buildList(java.util.Iterator inIt) {
		// Consumes the iterator in its own order, so the caller cannot reuse it afterwards; an
		// empty iterator gives an empty list, and this method itself never returns null.
		ArrayList arr = new ArrayList();
		while (inIt.hasNext()) {
			arr.add(inIt.next());
		}
		return arr;
	}

	/**
	 * 获取所有机构
	 * 
	 * @return OrgnizationUnit[]
	 */
	public OrgnizationUnit[] getOrgnizationUnits() {
		return null;
	}

	/**
	 * 获取资源
	 * 
	 * @param resourceId
	 * @return Resource
	 */
	public Resource getResource(String resourceId) {
		return null;
	}

	/**
	 * 获取所有资源
	 * 
	 * @return Resource[]
	 */
	public Resource[] getResources() {
		return null;
	}

	/**
	 * 获取资源
	 * 
	 * @param typename
	 * @param resourcename
	 * @return Resource[]
	 */
	public Resource[] getResources(String typename, String resourcename) {
		return null;
	}

	/**
	 * 获取所有角色
	 * 
	 * @return Role[]
	 */
	public Role[] getRoles() {
		System.out.println("开始进入角色读取");
		List<Role> role = new ArrayList<Role>();
		List lst = null;
		try {
			System.out.println("开始执行BaseRole.getRoles()……");

			java.util.Iterator it = null;
			try{
				 // If fetching the roles fails, the method returns null before buildList is ever
				 // reached.
				 it = BaseRole.getRoles();
			}catch(Exception ex){
				ex.printStackTrace();
				return null;
			}
			System.out.println("执行getRoles()完毕");
			lst = buildList(it);
			System.out.println("执行buildList()完毕");
			// No roles at all yields null, not a zero-length array, so callers must null-check the
			// result.
			if (lst == null || lst.isEmpty()) {
				return null;
			} else {
				int size = lst.size();

				for (int i = 0; i < size; i++) {
					Role r = new Role();
					// Only id and name are copied. Each element must be a com.pelletia.rbac.Role; a
					// failed cast is caught below and turned into null.
					r.setId(((com.pelletia.rbac.Role) lst.get(i)).getId());
					r.setName(((com.pelletia.rbac.Role) lst.get(i)).getName());
					role.add(r);
				}
				return role.toArray(new Role[role.size()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取用户
	 * 
	 * @param UserName
	 * @return User
	 */
	public User getUser(String UserName) {
		try {
			// Any exception from the lookup or the copy below is printed and turned into null, the
			// same result as an unknown user name.
			com.pelletia.rbac.User u = BaseUser.getUser(UserName);
			if (u != null) {
				/*
				 * 对用户属性进行赋值
				 */
				User user = new User();
				user.setId(u.getId());
				user.setName(u.getName());
				// The RBAC group id doubles as the workflow institution code, which is the value
				// getUsers(RoleId, Instcode) resolves back to a group through BaseGroup.getGroup.
				user.setInstCode(u.getGroupId());
				return (user);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 获取某角色的所有用户
	 * 
	 * @param RoleId
	 * @return User[]
	 */
	public User[] getUsers(String RoleId) {
		List lst = null;
		List user = new ArrayList();
		try {
			// BaseRole.getRole is called twice, once for this log line and once for the users; if
			// it returns null, getId throws NullPointerException, which the catch below turns into
			// a null result.
			System.out.println("开始根据角色Id[" + RoleId + "]获取用户获取角色信息:"
					+ BaseRole.getRole(RoleId).getId());
			lst = buildList(BaseRole.getRole(RoleId).getUsers());
			int size = lst.size();
			System.out.println("通过rbac获取的属于角色[" + RoleId + "]的用户个数:" + size);
			if (lst == null || size <= 0) {
				return null;
			} else {
				for (int i = 0; i < size; i++) {
					User u = new User();
					u.setId(((com.pelletia.rbac.User) lst.get(i)).getId());
					u.setName(((com.pelletia.rbac.User) lst.get(i)).getName());
					u.setInstCode(((com.pelletia.rbac.User) lst.get(i))
							.getGroupId());
					user.add(u);
				}
				return (User[]) user.toArray(new User[user.size()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取所有用户
	 * 
	 * @return User[]
	 */
	public User[] getUsers() {
		System.out.println("进入用户读取");
		List user = new ArrayList();
		List lst = null;
		try {
			lst = buildList(BaseUser.getUsers());
			int size = lst.size();
			System.out.println("从rbac获取用户个数:" + size);
			if (lst == null || size <= 0) {
				return null;
			} else {
				for (int i = 0; i < size; i++) {
					User u = new User();
					u.setId(((com.pelletia.rbac.User) lst.get(i)).getId());
					u.setName(((com.pelletia.rbac.User) lst.get(i)).getName());
					u.setInstCode(((com.pelletia.rbac.User) lst.get(i))
							.getGroupId());
					user.add(u);
				}
				System.out.println("返回用户……");
				return ((User[]) user.toArray(new User[user.size()]));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取某角色,某部门的用户
	 * 
	 * @param RoleId
	 * @param Instcode
	 * @return User[]
	 */
	public User[] getUsers(String RoleId, String Instcode) {
		List user = new ArrayList();
		System.out.println("开始根据角色[" + RoleId + "]机构代码[" + Instcode + "]获取用户");
		// Without an institution code, the search is not narrowed by group and falls back to every
		// user holding the role.
		if (Instcode == null) {
			return getUsers(RoleId);
		}
		/*
		 * RBAC 提供的通过角色，机构代码获取用户的接口
		 */

		List lst = null;
		try {
			System.out.println("rbac开始通过从组[" + BaseGroup.getGroup(Instcode)
					+ "]中获取属于角色[" + BaseRole.getRole(RoleId)
					+ "]的所有用户");
			lst = buildList(BaseGroup.getGroup(Instcode).getUsers(
					BaseRole.getRole(RoleId)));
		} catch (Exception e1) {
			// A failed group or role lookup is only printed here; lst stays null and the check
			// below then returns null.
			e1.printStackTrace();
		}
		if (lst == null || lst.isEmpty()) {
			return null;
		} else {
			int iSize = lst.size();
			System.out.println("rbac通过角色 机构代码获取的用户数目:" + iSize);

			for (int i = 0; i < iSize; i++) {

				User u = new User();
				u.setId(((com.pelletia.rbac.User) lst.get(i)).getId());
				u.setName(((com.pelletia.rbac.User) lst.get(i)).getName());
				u.setInstCode(((com.pelletia.rbac.User) lst.get(i)).getGroupId());
				user.add(u);
			}

			return (User[]) user.toArray(new User[user.size()]);
		}
	}

	/**
	 * 返回工作者的扩展属性，键为属性名，值为属性类型名
	 */

	public Map getWorkerExtAttrs() {
		// Maps each extra worker attribute name to the Java type name of its value; only one
		// attribute, "UserName" of type String, is declared.
		Map map = new HashMap();
		map.put("UserName", "java.lang.String");

		return map;
	}

}
