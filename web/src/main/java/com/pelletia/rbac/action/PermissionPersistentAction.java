/*
 * Saves the permission held by PermissionDetailActionForm, whose reset filled it from the
 * request's "permission."-prefixed fields. Save and commit run in one transaction. In between, the
 * saved permission's id is copied back to the form's permissionId, so the success view can refer
 * to it. On any exception the transaction is rolled back, the error is logged, a generic message
 * is queued and "failure" is returned.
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

/**
 * 保存权限信息的Action类。
 * 此类中分两种情况处理当前权限信息：
 * 	1、当前用户为增加权限，将其保存为一个新的权限信息
 * 	2、当前用户为修改权限，保存修改过的权限信息
 */
public class PermissionPersistentAction extends Action {
	public PermissionPersistentAction() {
		super();
	}

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm actionForm,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		// The cast is outside the try block, so a wrong form type escapes without a rollback or an
		// error message.
		PermissionDetailActionForm persistentActionForm =
			(PermissionDetailActionForm) actionForm;
		try {

            TransactionManager.beginTransaction();

            // 保存当前权限信息，并取得权限ID
			persistentActionForm.getPermission().save();
	
			// Read after save() so the form carries the id the permission holds once saved, which
			// matters for a newly added permission.
			persistentActionForm.setPermissionId(persistentActionForm.getPermission().getId());

            TransactionManager.commitTransaction();

            //  Set a success message to be shown by the success jsp.
			ActionError error = new ActionError("com.pelletia.rbac.permissionPersistentSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);

			return mapping.findForward("success");
		}
		catch (Exception e) {
			e.printStackTrace();

            // Roll back changes
            try {
                // Wrapped in its own try so a failed rollback is logged without hiding the
                // original exception, which is still reported below.
                TransactionManager.rollbackTransaction();
            } catch (Throwable rbEx) {
                RBACLog.getRBACLog().writeToLog(rbEx);
            }

            // Report the error using the appropriate name and ID.
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
