/*
 * Deletes the access log entries that match the form's condition inside one transaction. On
 * success it forwards to "success" with a confirmation message. On any exception it rolls back,
 * logs the exception and forwards to "failure" with a generic error. Both messages go through
 * saveErrors under the key added here. The form's process and success flags record that an attempt
 * ran and how it ended.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.base.BaseAccessLog;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AccessLogClearAction extends Action
{
  public AccessLogClearAction()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    AccessLogClearActionForm accessLogClearActionForm = (AccessLogClearActionForm) form;

    try
    {
      // Set before the transaction begins, so the flag is true even when the clear fails.
      accessLogClearActionForm.setProcess(true);
        TransactionManager.beginTransaction();
      BaseAccessLog.remove(accessLogClearActionForm.getCondition());
      // Set before the commit; if the commit throws, the catch block turns it back to false.
      accessLogClearActionForm.setSuccess(true);
        TransactionManager.commitTransaction();

      ActionError actionError = new ActionError(
        "com.pelletia.rbac.logClearSuccess");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("logClearSuccess", actionError);

      saveErrors(request, actionErrors);

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
        // A failed rollback is logged and swallowed, so the failure message still reaches the
        // user.
        try {
            TransactionManager.rollbackTransaction();
        } catch (DataAccessException ex1) {
                RBACLog.getRBACLog().writeToLog(ex1);
        }
      accessLogClearActionForm.setSuccess(false);
      ActionError actionError = new ActionError(
        "com.pelletia.rbac.proccessError");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("processError", actionError);

      saveErrors(request, actionErrors);

      RBACLog.getRBACLog().writeToLog(ex);

      return mapping.findForward("failure");
    }
  }
}
