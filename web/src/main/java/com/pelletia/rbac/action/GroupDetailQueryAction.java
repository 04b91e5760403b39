/*
 * Loads the group shown on the detail page into GroupDetailActionForm and forwards to "success".
 * Any exception is logged, recorded under "processError" and sent to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupDetailQueryAction extends Action {

	public GroupDetailQueryAction() {
		super();
	}

	public ActionForward execute(ActionMapping actionMapping,
						ActionForm actionForm,
						HttpServletRequest httpServletRequest,
						HttpServletResponse httpServletResponse){
		GroupDetailActionForm groupDetailActionForm = (GroupDetailActionForm)actionForm;
		try {
			String groupId = groupDetailActionForm.getGroupId();
			Group group = null;
			// A blank group id means a new group is being prepared, so the parent found by the
			// form's parentId creates a child through createChild(""). Otherwise the existing
			// group is loaded by its id.
			if(groupId == null || groupId.trim().equals(""))
				group = BaseGroup.getGroup(groupDetailActionForm.getParentId()).createChild("");
			else
				group = BaseGroup.getGroup(groupId);
			// The form stores a BaseGroup, so a Group of another implementation would fail this
			// cast and end in the failure branch.
			groupDetailActionForm.setGroup((BaseGroup)group);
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
