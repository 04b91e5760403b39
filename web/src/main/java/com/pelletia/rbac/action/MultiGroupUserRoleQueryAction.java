/*
 * Prepares the page for granting roles to members of a group. It loads the group named by groupId,
 * stores its name, and picks the grant group whose roles are offered, which defaults to the same
 * group. That group's group-role pairs are stored as leftRoles. They are keyed by
 * "groupId.roleId", the format the persistent action later splits.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.util.RBACLog;

import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 以组为单位查询 grant 用户和角色的关系
 */
public class MultiGroupUserRoleQueryAction extends org.apache.struts.action.Action {
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm multiGroupUserRoleActionForm,
		HttpServletRequest request,
		HttpServletResponse response) {
			
		MultiGroupUserRoleActionForm multiGroupUserRoleForm = (MultiGroupUserRoleActionForm) multiGroupUserRoleActionForm;
		try {
			// The group must resolve from the form's groupId, since its name is read at once; any
			// exception goes to the failure forward.
			BaseGroup grantedGroup = (BaseGroup) BaseGroup.getGroup(multiGroupUserRoleForm.getGroupId());
			multiGroupUserRoleForm.setGrantedGroupName(grantedGroup.getName());

			multiGroupUserRoleForm.getGrantedUserIds();
			//未传入 grantGroupId 时，以 groupId 作为提供可授权角色的用户组
			BaseGroup grantGroup = null;
			String grantGroupId = multiGroupUserRoleForm.getGrantGroupId();
			// When no grant group is given, the target group also supplies the roles, and its name
			// is copied as the grant group name.
			if (grantGroupId == null || grantGroupId.trim().equals("")) {
				multiGroupUserRoleForm.setGrantGroupId(multiGroupUserRoleForm.getGroupId());
				multiGroupUserRoleForm.setGrantGroupName(multiGroupUserRoleForm.getGrantedGroupName());
			}
			// Reread after the default may have been applied, so both branches continue with one
			// id.
			grantGroupId = multiGroupUserRoleForm.getGrantGroupId();
			grantGroup = (BaseGroup) BaseGroup.getGroup(grantGroupId);
			//获取目标组的所有可以授权的角色
			LinkedHashMap mapRole = new LinkedHashMap();
			Iterator iter = grantGroup.getGroupRoles();
			while (iter.hasNext()) {
				GroupRole groupRole = (GroupRole) iter.next();
				String groupRoleId = groupRole.getGroupId() + "." + groupRole.getRoleId();
				// LinkedHashMap keeps the iterator's order. A repeated key keeps its first
				// position and holds the later GroupRole.
				mapRole.put(groupRoleId,groupRole);
			}
			// values() is a view of the local map, which is not changed after this point.
			multiGroupUserRoleForm.setLeftRolesRejectStruts(mapRole.values());
			return mapping.findForward("success");
		}
		catch (Exception ex) {
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(ex);
			return mapping.findForward("failure");
		}
	}
}
