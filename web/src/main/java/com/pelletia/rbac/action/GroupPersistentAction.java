/*
 * Saves the group built by GroupDetailActionForm inside a transaction and writes the group's id
 * back to the form. The following page can then address the saved group by id. Success commits and
 * stores "processSuccess". Any exception is logged, reported as "processError", rolled back and
 * forwarded to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GroupPersistentAction extends Action {
	
	public GroupPersistentAction() {
		super();
	}

	public ActionForward execute(ActionMapping actionMapping,
						ActionForm actionForm,
						HttpServletRequest request,
						HttpServletResponse response)
		throws Exception {
		GroupDetailActionForm groupDetailActionForm = (GroupDetailActionForm) actionForm;
		try{
			TransactionManager.beginTransaction();
			groupDetailActionForm.getGroup().save();
			// The id is read only after save, so it is the id the group holds once saved.
			groupDetailActionForm.setGroupId(groupDetailActionForm.getGroup().getId());
			TransactionManager.commitTransaction();
			ActionError actionError = new ActionError("com.pelletia.rbac.groupPersistentSuccess");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processSuccess", actionError);
			saveErrors(request, actionErrors);
			return actionMapping.findForward("success");
		}catch (Exception ex){
			ActionError actionError = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			saveErrors(request,actionErrors);
			RBACLog.getRBACLog().writeToLog(ex);
			// Here the rollback follows the logging and message saving. An exception thrown by the
			// rollback itself would leave execute, which declares throws Exception.
			TransactionManager.rollbackTransaction();
			return actionMapping.findForward("failure");
		}
	}
}
