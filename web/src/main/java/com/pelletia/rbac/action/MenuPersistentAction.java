/*
 * Saves the menu held in the menu detail form inside a transaction. It then copies the menu's id
 * back into the form and commits. The success message goes through saveErrors under
 * processSuccess. On any exception it rolls back, logs, and forwards to failure with the
 * processError message.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 更新 menu 信息
 */
public class MenuPersistentAction extends org.apache.struts.action.Action {
	/**
	 * 保存 menu
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm menuDetailActionForm,
		HttpServletRequest request,
		HttpServletResponse response) {
		
		MenuDetailActionForm menuDetailForm = (MenuDetailActionForm) menuDetailActionForm;
		try {
			TransactionManager.beginTransaction();
			menuDetailForm.getMenu().save();
			// The id is read after save() so the form refers to the menu as it was stored.
			menuDetailForm.setMenuId(menuDetailForm.getMenu().getId());
			TransactionManager.commitTransaction();
			ActionError error = new ActionError("com.pelletia.rbac.menuPersistentSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
		}
		catch (Exception ex) {
			// Rollback has its own try. A rollback failure is only logged, and the original
			// exception is still reported and logged below.
			try {
				TransactionManager.rollbackTransaction();
			}
			catch (Exception e1) {
				RBACLog.getRBACLog().writeToLog(e1);
			}
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(ex);
			return mapping.findForward("failure");
		}
	}
}
