/*
 * Changes the current request user's password after checking the old one. The stored password is
 * compared with the MD5 digest of the entered password, formatted by MD5.byteToString. On a
 * mismatch it forwards to failure with passwordUpdateFailure1 under loginFailure, and no
 * transaction is opened. On a match it sets and saves the new password in a transaction, removes
 * the form from the request and shows the success message. Other exceptions roll back, log and use
 * the processError message.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.util.MD5;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 校验原密码后修改当前用户的密码
 */
public class PasswordUpdateAction extends org.apache.struts.action.Action {

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm passwordUpdateActionForm,
		HttpServletRequest request,
		HttpServletResponse response) {

		PasswordUpdateActionForm passwordUpdateForm = (PasswordUpdateActionForm) passwordUpdateActionForm;
		try {
			RBACRequestContext context = WebRBACRequestContext.getRBACRequestContext(request);
			User user = context.getRequestUser();
			ActionErrors errors = new ActionErrors();
			
			String password = passwordUpdateForm.getPassword();
			MD5 md5 = new MD5();
			// The entered password arrives trimmed by the form setter. getBytes uses the platform
			// default charset, so the digest of non-ASCII input depends on it. A null stored
			// password throws and ends in the failure forward.
			if (!user.getPassword().equals(MD5.byteToString(md5.digest(password.getBytes())))) {
				ActionError error = new ActionError("com.pelletia.rbac.passwordUpdateFailure1");
				errors.add("loginFailure", error);
				saveErrors(request, errors);
				return mapping.findForward("failure");
			}
			// The transaction starts only after the old password matches, so the mismatch path
			// never opens one.
			TransactionManager.beginTransaction();
			user.setPassword(passwordUpdateForm.getNewPassword());
			user.save();
			TransactionManager.commitTransaction();
			// Removes the form bean stored under the mapping's attribute name, so the success page
			// gets no request-scoped form holding the typed passwords.
			request.removeAttribute(mapping.getAttribute());
			ActionError error = new ActionError("com.pelletia.rbac.passwordUpdateSuccess");
			errors.add("processSuccess", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
		}
		catch (Exception ex) {
			// This may also run when the exception came before beginTransaction. A rollback
			// failure is logged and does not stop the error message.
			try {
				TransactionManager.rollbackTransaction();
			}
			catch (Exception e1) {
				RBACLog.getRBACLog().writeToLog(e1);
			}
			RBACLog.getRBACLog().writeToLog(ex);
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(ex);
			return mapping.findForward("failure");
		}
	}
}
