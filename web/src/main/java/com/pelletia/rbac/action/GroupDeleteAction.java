/*
 * Deletes the group whose id the group list form names, inside one transaction, and forwards to
 * "success" with a confirmation message. An empty id is refused by throwing before any transaction
 * starts. Every failure path tries a rollback, logs the exception and forwards to "failure" with a
 * generic error.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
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

public class GroupDeleteAction extends Action
{
  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    GroupListActionForm groupListActionForm = (GroupListActionForm) form;

    try
    {
      String deleteGroupId = groupListActionForm.getDeleteGroupId();

      // An empty id is refused here, and the exception goes to the catch block, so the user gets
      // the generic error rather than a specific one. A null id would throw NullPointerException
      // at this line and follow the same path.
      if (deleteGroupId.equals(""))
      {
        throw new IllegalAccessException("Root group cannot be delete!");
      }

      TransactionManager.beginTransaction();

      Group group = BaseGroup.getGroup(deleteGroupId);
      group.remove();

      TransactionManager.commitTransaction();

      ActionError actionError = new ActionError(
        "com.pelletia.rbac.groupDeleteSuccess");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("processSuccess", actionError);

      saveErrors(request, actionErrors);

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
      try
      {
        TransactionManager.rollbackTransaction();
      }
      catch (Exception ex2)
      {
        RBACLog.getRBACLog().writeToLog(ex2);
      }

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
