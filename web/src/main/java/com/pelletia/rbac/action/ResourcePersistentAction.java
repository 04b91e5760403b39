/*
 * Saves the resource held by a ResourceDetailActionForm inside one transaction, then forwards to
 * "success" or "failure". On success the resource's id is copied back to the form and a success
 * message is queued under "processSuccess". On any exception the transaction is rolled back, the
 * error is logged and a process-error message is queued under "processError".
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

public class ResourcePersistentAction
    extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) {

    ResourceDetailActionForm resourceForm = (ResourceDetailActionForm) form;
    String forward = "success";

    try {
      TransactionManager.beginTransaction();
      resourceForm.getResource().save();
      // The id is read back after save and before commit, so the form holds the resource's id as
      // it stands after saving.
      resourceForm.setResourceId(resourceForm.getResource().getId());
      TransactionManager.commitTransaction();

      //操作成功
      ActionError message = new ActionError("com.pelletia.rbac.resourcePersistentSuccess");
      ActionErrors messages = new ActionErrors();
      messages.add("processSuccess", message);
      saveErrors(req, messages);
      return mapping.findForward(forward);
    }
    catch (Exception ex) {
      try {
        // A rollback failure is logged and swallowed on its own, so the original exception is
        // still logged and the failure forward is still returned.
        TransactionManager.rollbackTransaction();
      }
      catch (Throwable e) {
        RBACLog.getRBACLog().writeToLog(e);
      }

      //操作失败
      RBACLog.getRBACLog().writeToLog(ex);

      ActionError message = new ActionError("com.pelletia.rbac.proccessError");
      ActionErrors messages = new ActionErrors();
      messages.add("processError", message);
      saveErrors(req, messages);
      RBACLog.getRBACLog().writeToLog(ex);
      return mapping.findForward("failure");

    }
  }
}
