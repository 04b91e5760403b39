/*
 * Shows which permissions a role holds and which further ones its creator group could still grant
 * it. The role is loaded by the form's role id, and the form gets the role's name plus the group's
 * id and name. Valid group permissions are gathered into a map. Then every permission of the role
 * is added to the granted list and its key removed from that map, so what remains is offered as
 * grantable. Any exception is logged, a processError message is saved and the "failure" forward is
 * used.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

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
 * 角色权限列表查询.
 */
public class RolePermissionQueryAction extends Action {
	/**
	 * 角色权限列表查询处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {

		RolePermissionActionForm rolePermissionActionForm = (RolePermissionActionForm) form;
		String roleId = rolePermissionActionForm.getRoleId();

		try {
			Role role = BaseRole.getRole(roleId);
			Group group = role.getCreator();
			rolePermissionActionForm.setRoleName(role.getName());
			rolePermissionActionForm.setGroupId(group.getId());
			rolePermissionActionForm.setGroupName(group.getName());
			
			// Insertion order keeps the group's iteration order for the grantable list; a repeated
			// key replaces the earlier value but keeps its first position.
			LinkedHashMap leftPermissions = new LinkedHashMap();
			Iterator iteratorGroupPermissions = group.getPermissions();
			while (iteratorGroupPermissions.hasNext()) {
				Permission p = (Permission) iteratorGroupPermissions.next();
				if (p.isValid()) {
					if (p instanceof ScopePermission) {
						ScopePermission sp = (ScopePermission) p;
						// Scope permissions are keyed by permission id, ".", scope id, so one
						// permission in two scopes stays two entries, e.g. "p1.s2" and "p1.s3".
						leftPermissions.put(sp.getId() + "." + sp.getScope().getId(), sp);
					} else {
						leftPermissions.put(p.getId(), p);
					}
				}
			}

			Iterator iteratorRolePermissions = role.getPermissions();
			List rolePermissions = new ArrayList();
			// Role permissions are not filtered by isValid, so the granted list holds every
			// permission the role returns, and removing a key the group never offered changes
			// nothing.
			while (iteratorRolePermissions.hasNext()) {
				Permission p = (Permission) iteratorRolePermissions.next();
				rolePermissions.add(p);
				if (p instanceof ScopePermission) {
					ScopePermission sp = (ScopePermission) p;
					leftPermissions.remove(sp.getId() + "." + sp.getScope().getId());
				} else {
					leftPermissions.remove(p.getId());
				}
			}
			rolePermissionActionForm.setGrantPermissionsRejectStruts(rolePermissions);
			rolePermissionActionForm.setLeftPermissions(leftPermissions.values());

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
