/*
 * Moves a user to a different group within one transaction. It loads the user by the form's id
 * and, when revoke is set, revokes the roles each granting group gave the user. It then stores the
 * new group id, saves the user and adds the user as a member of the group returned by getCreator.
 * Success forwards with a confirmation message through saveErrors. Any exception rolls back, logs
 * and forwards to "failure" with a generic error.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeCreatedGroupAction extends Action
{
  public ChangeCreatedGroupAction()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    ChangeCreatedGroupActionForm userTransferActionForm = (ChangeCreatedGroupActionForm) form;

    try
    {
          TransactionManager.beginTransaction();
      User user = BaseUser.getUser(userTransferActionForm.getUserId());

      // Revocation runs before the group id changes, so the grantors walked here are those of the
      // user as loaded.
      if (userTransferActionForm.isRevoke())
      {
        Iterator iterator = user.getGrantors();

        while (iterator.hasNext())
        {
          Group group = (Group) iterator.next();
          group.revokeUserGroupRoles(user);
        }
      }

      user.setGroupId(userTransferActionForm.getChangedGroupId());
      user.save();
        user.getCreator().addMember(user);

        TransactionManager.commitTransaction();

      ActionError actionError = new ActionError(
        "com.pelletia.rbac.changeCreatedGroupSuccess");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("changeCreatedGroupSuccess", actionError);

      saveErrors(request, actionErrors);
      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
        // A rollback failure is dropped without logging; only the original exception is written to
        // the log.
        try{
            TransactionManager.rollbackTransaction();
        }catch(DataAccessException e){}

      RBACLog.getRBACLog().writeToLog(ex);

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
