/*
 * Builds the group picker list. With no group id it centres on the creator group, or on the root
 * group for an anonymous user. Given an id, it normally steps up to that group's parent so the
 * chosen group appears among its siblings. Children of the resulting group are listed and the path
 * from the top group is stored. Errors go to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.AnonymousUser;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupSelectQueryAction extends Action {

	public GroupSelectQueryAction() {
		super();
	}

	public ActionForward execute(ActionMapping actionMapping,
						ActionForm actionForm,
						HttpServletRequest httpServletRequest,
						HttpServletResponse httpServletResponse){
		GroupListActionForm groupListActionForm = (GroupListActionForm)actionForm;
		try{
			Group group = null;
			RBACRequestContext rc = WebRBACRequestContext.getRBACRequestContext(httpServletRequest);
			User currentUser = rc.getRequestUser();
			String groupId = groupListActionForm.getGroupId();
			String parentGroupId = groupListActionForm.getParentGroupId();
			if(groupId == null || groupId.trim().equals("")){
				if(!(currentUser instanceof AnonymousUser))
					group = currentUser.getCreator();
				else
					group = BaseGroup.getRootGroup();
			}else{
				group = BaseGroup.getGroup(groupId);
				// step up to the parent unless this group is the creator or the requested parent itself
				if(!group.equals(currentUser.getCreator()))
					if(!(parentGroupId == null || parentGroupId.trim().equals("")) && parentGroupId.trim().equals(groupId.trim()))
						;
					else
						group = group.getParent();
			}
			List rootTemp = new ArrayList();
			// Only the creator group is put at the head of the list here; unlike the list action,
			// the root group is not.
			if(group.equals(currentUser.getCreator()))
				rootTemp.add(group);
			Iterator it = group.getChildren();
			while(it.hasNext())
				rootTemp.add(it.next());
			groupListActionForm.setGroups(rootTemp.iterator());

			Group topGroup = null;
			// The top group is chosen as in the list action, but this branch reuses the
			// parentGroupId already read above.
			if(!groupListActionForm.isFromRoot()){
				if(parentGroupId == null || parentGroupId.trim().equals(""))
					topGroup = currentUser.getCreator();
				else
					topGroup = BaseGroup.getGroup(parentGroupId);
			}
			else
				topGroup = BaseGroup.getRootGroup();

			// nextGroup and childrenGroup are not set here, so they keep whatever values the form
			// already holds.
			groupListActionForm.setCurrentGroupAndAncestors(group.getPath(topGroup,true));
			return actionMapping.findForward("success");
		}catch (Exception ex) {
			ActionError actionError = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			saveErrors(httpServletRequest,actionErrors);
			RBACLog.getRBACLog().writeToLog(ex);
			return actionMapping.findForward("failure");
		}
	}
}
