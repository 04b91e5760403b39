/*
 * Grants each selected user the selected group-role pairs, all in one transaction. Submitted role
 * ids have the form "groupId.roleId"; each is split into a group and a role and wrapped in a
 * BaseGroupRole. For every user, the pairs the grant group has already granted to that user are
 * keyed in the same format. Only the missing pairs are passed to grantUserGroupRoles. Commit is
 * followed by the success message. Any exception saves and logs the error, then rolls back.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 更新 groupId 下的组成员的角色
 */
public class MultiGroupUserRolePersistentAction extends org.apache.struts.action.Action {
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm multiGroupUserRoleActionForm,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
			
		MultiGroupUserRoleActionForm multiGroupUserRoleForm = (MultiGroupUserRoleActionForm) multiGroupUserRoleActionForm;
		try {
			TransactionManager.beginTransaction();
			String grantGroupId = multiGroupUserRoleForm.getGrantGroupId();
			Group grantGroup = BaseGroup.getGroup(grantGroupId);
			String[] grantGroupRoleIds = multiGroupUserRoleForm.getGrantRoleIdsRejectStruts();
			ArrayList grantGroupRoles = new ArrayList();
			// A null array means no role was checked; the list stays empty and users receive
			// nothing new.
			if (grantGroupRoleIds != null) {
				for (int i=0; i<grantGroupRoleIds.length; i++) {
					String grantGroupRoleId = grantGroupRoleIds[i];
					// Splits at the last dot, so a group id may contain dots but a role id cannot.
					// For example, "a.b.7" gives group "a.b" and role "7". With no dot,
					// lastIndexOf gives -1 and substring(0, -1) throws, which ends in the failure
					// forward.
					int lastDotIndex = grantGroupRoleId.lastIndexOf(".");
					String groupId = grantGroupRoleId.substring(0,lastDotIndex);
					Group g = BaseGroup.getGroup(groupId);
					String roleId = grantGroupRoleId.substring(lastDotIndex + 1);
					Role r = BaseRole.getRole(roleId);
					GroupRole gr = new BaseGroupRole(g, r);
					grantGroupRoles.add(gr);
				}
			}
			String[] grantedUserIds = multiGroupUserRoleForm.getGrantedUserIds();
			// With no users selected nothing is granted, yet the transaction still commits and the
			// success message is shown.
			if (grantedUserIds != null) {
				for (int i=0; i<grantedUserIds.length; i++) {
					BaseUser grantedUser = (BaseUser) BaseUser.getUser(grantedUserIds[i].trim());
					//getGroupRolesGrantTo得出的是已经授予该用户的角色列表 
					Iterator iter = grantGroup.getGroupRolesGrantTo(grantedUser); 
					//以下步骤为了处理可重复 grant 
					HashMap grantedRoles = new HashMap();
					while (iter.hasNext()) {
						GroupRole gr = (GroupRole) iter.next();
						// Uses the same "groupId.roleId" key as the submitted ids, so the lookup
						// below can match them; the map serves only as a set of granted keys.
						String roleId = gr.getGroupId() + "." + gr.getRoleId();
						grantedRoles.put(roleId, gr);
					}
					ArrayList list = new ArrayList();
					for (Iterator iterAll = grantGroupRoles.iterator(); iterAll.hasNext(); ) {
						GroupRole gr = (GroupRole) iterAll.next();
						String groupRoleId = gr.getGroupId() + "." + gr.getRoleId();
						// Keeps only pairs not yet granted. For example, granted {g.1} and
						// selected {g.1, g.2} give [g.2].
						if (grantedRoles.get(groupRoleId) == null) {
							list.add(gr);
						}
					}
					grantGroup.grantUserGroupRoles(grantedUser, list.iterator());
				}
			}
			TransactionManager.commitTransaction();
			ActionError error = new ActionError("com.pelletia.rbac.multiGroupUserRolePersistentSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
		}
		catch (Exception ex) {
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(ex);
			// Rollback runs after the error is saved and logged. An exception it throws leaves
			// execute through its throws Exception clause.
			TransactionManager.rollbackTransaction();
			return mapping.findForward("failure");
		}
	}
}
