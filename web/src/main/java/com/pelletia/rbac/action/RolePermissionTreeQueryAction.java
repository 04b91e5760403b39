/*
 * Prepares a tree view of the permissions a role may hold. The role is loaded by the form's role
 * id, the form gets the role's name and its creator group's id and name, and the role's
 * permissions are collected in a map. A ResourceAccessEntryController built for that group, null
 * and the map are passed to a new ResourceTreeNavigator, which the form carries to the view. Any
 * exception is logged, a processError message is saved and the "failure" forward is used.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.ResourceAccessEntryController;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.tag.ResourceTreeNavigator;
import com.pelletia.rbac.util.RBACLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 角色权限树形查询.
 */
public class RolePermissionTreeQueryAction extends Action {
	/**
	 * 角色权限树形查询处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {
		RolePermissionTreeActionForm rolePermissionTreeActionForm = (RolePermissionTreeActionForm) form;
		String roleId = rolePermissionTreeActionForm.getRoleId();

		try {
			Role role = BaseRole.getRole(roleId);
			Group group = role.getCreator();
			rolePermissionTreeActionForm.setRoleName(role.getName());
			rolePermissionTreeActionForm.setGroupId(group.getId());
			rolePermissionTreeActionForm.setGroupName(group.getName());
            
			Iterator iteratorRolePermissions = role.getPermissions();
			// Keys follow the same scheme as the list query: a plain permission id, or permission
			// id, ".", scope id for scope permissions; a second permission with the same key
			// replaces the first, and no order is kept.
			Map rolePermissions = new HashMap();
			while (iteratorRolePermissions.hasNext()) {
				Permission p = (Permission) iteratorRolePermissions.next();
				if (p instanceof ScopePermission) {
					ScopePermission sp = (ScopePermission) p;
					rolePermissions.put(sp.getId() + "." + sp.getScope().getId(),
							p);
				} else {
					rolePermissions.put(p.getId(), p);
				}
			}

			// Unlike the list query, group permissions are not filtered by isValid here; the whole
			// group goes to the controller.
			ResourceAccessEntryController resourceAccessEntryController = new ResourceAccessEntryController(
					group);
			ResourceTreeNavigator resourceTreeNavigator = new ResourceTreeNavigator(
					resourceAccessEntryController, null, rolePermissions);

			rolePermissionTreeActionForm.setResourceTree(resourceTreeNavigator);

			return mapping.findForward("success");
		} catch (Exception e) {
			RBACLog.getRBACLog().writeToLog(e);
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);

			RBACLog.getRBACLog().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
