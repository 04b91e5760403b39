/*
 * Replaces, within one transaction, the roles that the grant group gives to the granted group with
 * the roles whose ids were submitted. Each id is resolved to a role, paired with the granted group
 * as a BaseGroupRole, and the whole list is handed to regrantGroupGroupRoles on the grant group.
 * On success the transaction commits and a "processSuccess" message is saved. Any exception rolls
 * back, is logged, is reported as "processError" and forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupGroupRolePersistentAction extends Action {

	public GroupGroupRolePersistentAction() {
		super();
	}
	public ActionForward execute(ActionMapping actionMapping,
								   ActionForm actionForm,
								   HttpServletRequest httpServletRequest,
								   HttpServletResponse httpServletResponse)
		throws Exception{
		GroupGroupRoleActionForm groupGroupRoleActionForm = (GroupGroupRoleActionForm)actionForm;
		try {
			// The transaction begins before the groups are loaded, so a failed lookup also reaches
			// the rollback branch.
			TransactionManager.beginTransaction();
			Group grantGroup = BaseGroup.getGroup(groupGroupRoleActionForm.getGrantGroupId());
			Group grantedGroup = BaseGroup.getGroup(groupGroupRoleActionForm.getGrantedGroupId());
			String[] grantedRoleIds = groupGroupRoleActionForm.getGrantRoleIdsRejectStruts();
			List groupRoles = new ArrayList();
			// A null array leaves the list empty, so the regrant receives an empty iterator. Ids
			// {"r1","r2"} give two GroupRole entries, in the order they were submitted.
			if(grantedRoleIds != null){
				for (int i=0; i < grantedRoleIds.length; i++){
					Role role = BaseRole.getRole(grantedRoleIds[i]);
					GroupRole gr = new BaseGroupRole(grantedGroup, role);
					groupRoles.add(gr);
				}
			}
			grantGroup.regrantGroupGroupRoles(grantedGroup, groupRoles.iterator());
			TransactionManager.commitTransaction();
			// The success message travels in ActionErrors under the key "processSuccess", so the
			// page shows it the same way it shows errors.
			ActionError actionError = new ActionError("com.pelletia.rbac.groupGroupRolePersistentSuccess");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processSuccess", actionError);
			saveErrors(httpServletRequest, actionErrors);
			return actionMapping.findForward("success");
		}catch (Exception ex){
			TransactionManager.rollbackTransaction();
			ActionError actionError = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			saveErrors(httpServletRequest,actionErrors);
			RBACLog.getRBACLog().writeToLog(ex);
			return actionMapping.findForward("failure");
		}
	}

}
