/*
 * Prepares the role-granting page by sorting the grant group's roles into those already granted to
 * the granted group and those still left to grant. When no grant group is given, the granted group
 * serves as the grant group. Both lists go onto the form and the action forwards to "success". On
 * any exception it logs, saves "processError" and forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseGroup;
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

public class GroupGroupRoleQueryAction extends Action {

	public GroupGroupRoleQueryAction() {
		super();
	}
	public ActionForward execute(ActionMapping actionMapping,
								   ActionForm actionForm,
								   HttpServletRequest httpServletRequest,
								   HttpServletResponse httpServletResponse) {
		GroupGroupRoleActionForm groupGroupRoleActionForm = (GroupGroupRoleActionForm)actionForm;
		try{
			BaseGroup grantedGroup = (BaseGroup)BaseGroup.getGroup(groupGroupRoleActionForm.getGrantedGroupId());
			//设置grantGroup初始值
			String grantGroupId = groupGroupRoleActionForm.getGrantGroupId();
			if(grantGroupId == null || grantGroupId.trim().equals("")){
				// With no grant group supplied, the granted group's id and name are copied over,
				// so grant and granted group are the same group.
				groupGroupRoleActionForm.setGrantGroupId(groupGroupRoleActionForm.getGrantedGroupId().trim());
				groupGroupRoleActionForm.setGrantGroupName(groupGroupRoleActionForm.getGrantedGroupName());
				grantGroupId = groupGroupRoleActionForm.getGrantGroupId();
			}
			
			BaseGroup grantGroup = (BaseGroup)BaseGroup.getGroup(grantGroupId);
			// Keying by role id keeps the grant group's role order and lets granted roles be
			// removed by id.
			LinkedHashMap leftGrantRoles = new LinkedHashMap();
			List grantedRoles = new ArrayList();
			//得到被grantGroup授予的Role的Iterator
			Iterator rolesGrantedBy = grantedGroup.getRolesGrantedBy(grantGroup);
			//得到Group所拥有的Role的Iterator
			Iterator grantGroupRoles = grantGroup.getRoles();
			Role role = null;
			while(grantGroupRoles.hasNext()){
				role = (Role)grantGroupRoles.next();
				leftGrantRoles.put(role.getId(), role);
			}
			// Suppose the grant group owns A, B and C, and A and C were granted. Then grantedRoles
			// becomes [A, C] and leftGrantRoles keeps only B. A granted role that the grant group
			// does not own still goes into grantedRoles, and its remove changes nothing.
			while(rolesGrantedBy.hasNext()){
				role = (Role)rolesGrantedBy.next();
				grantedRoles.add(role);
				leftGrantRoles.remove(role.getId());
			}
			
			groupGroupRoleActionForm.setGrantRolesRejectStruts(grantedRoles);
			// values() is a view backed by the map, handed over after all removals are done.
			groupGroupRoleActionForm.setLeftRolesRejectStruts(leftGrantRoles.values());
			return actionMapping.findForward("success");
		}catch (Exception ex){
			ActionError actionError = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			saveErrors(httpServletRequest,actionErrors);
			RBACLog.getRBACLog().writeToLog(ex);
			return actionMapping.findForward("failure");
		}
	}
}
