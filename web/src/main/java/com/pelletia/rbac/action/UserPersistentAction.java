/*
 * Struts action that saves the form's user inside one transaction, then copies the saved user's id
 * back onto the form. On success it stores a userPersistentSuccess message under processSuccess,
 * using the errors channel, and forwards to "success". Any Throwable first rolls the transaction
 * back, logging a failed rollback instead of throwing it, so the original error still decides the
 * outcome.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.base.IllegalLoginNameException;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserPersistentAction extends Action {

    public UserPersistentAction() {
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        UserDetailActionForm userDetailActionForm = (UserDetailActionForm) form;
        try {
            TransactionManager.beginTransaction();

            userDetailActionForm.getUser().save();
            // Read only after save, so an id assigned while saving is what reaches the form.
            userDetailActionForm.setUserId(userDetailActionForm.getUser().getId());

            TransactionManager.commitTransaction();

            ActionError error = new ActionError("com.pelletia.rbac.userPersistentSuccess");
            ActionErrors errors = new ActionErrors();
            errors.add("processSuccess", error);
            saveErrors(request, errors);

            return mapping.findForward("success");
        } catch (Throwable e) {
            try {
                TransactionManager.rollbackTransaction();
            } catch (Exception ex) {
                RBACLog.getRBACLog().writeToLog(ex);
            }
            // A login-name clash is reported on the loginName field and returns to "success"
            // without logging; every other failure is logged and goes to "failure" with a general
            // processError message.
            if (e instanceof IllegalLoginNameException) {
                ActionErrors errors = new ActionErrors();
                errors.add("loginName", new ActionError("com.pelletia.rbac.loginNameDuplicate"));
                saveErrors(request, errors);
                return mapping.findForward("success");
            } else {
                RBACLog.getRBACLog().writeToLog(e);
                ActionError error = new ActionError("com.pelletia.rbac.proccessError");
                ActionErrors errors = new ActionErrors();
                errors.add("processError", error);
                saveErrors(request, errors);
                RBACLog.getRBACLog().writeToLog(e);
                return mapping.findForward("failure");
            }
        }
    }
}
