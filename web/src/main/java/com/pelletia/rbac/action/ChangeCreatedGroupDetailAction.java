/*
 * Prepares the change-group page: it loads the user named by the form's userId, puts the group
 * returned by getCreator into the form's createdGroup and forwards to "success". It only reads and
 * opens no transaction. Any exception is logged and forwarded to "failure" with a generic error
 * saved on the request.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChangeCreatedGroupDetailAction extends Action
{
  public ChangeCreatedGroupDetailAction()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    ChangeCreatedGroupActionForm changeCreatedGroupActionForm = (ChangeCreatedGroupActionForm) form;

    try
    {
      User user = BaseUser.getUser(changeCreatedGroupActionForm.getUserId());
      // Replaces the empty BaseGroup that the form's constructor created, so the page sees the
      // user's actual creator group.
      changeCreatedGroupActionForm.setCreatedGroup(user.getCreator());

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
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
