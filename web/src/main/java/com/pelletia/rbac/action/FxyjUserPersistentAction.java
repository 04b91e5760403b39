/*
 * Saves the user held in a FxyjUserDetailActionForm. When the form's operation flag is "add", an
 * existing user with the same id stops the save. Otherwise the user is saved inside a
 * TransactionManager transaction, the form is switched to update mode and a success message is
 * queued. Any failure rolls back the transaction and reports a login-name clash with its own
 * message and other errors with a general one.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.base.BaseUser;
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

public class FxyjUserPersistentAction extends Action
{
	public FxyjUserPersistentAction()
	{}

	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		FxyjUserDetailActionForm actionForm = (FxyjUserDetailActionForm) form;
		try
		{
			String operFlag = actionForm.getOperFlag();
			if (operFlag.equals("add"))
			{
			    //user id duplicate
			    String userId = actionForm.getUser().getId();
			    // A duplicate id forwards to "success" rather than "failure", so the same page is
			    // shown again with the userIdDuplicate error.
			    if(BaseUser.getUser(userId) != null)
			    {
			        ActionErrors errors = new ActionErrors();
                   ActionError error =
                        new ActionError("com.pelletia.rbac.userIdDuplicate");
                  errors.add("userId", error);
                    saveErrors(request, errors);
                   return mapping.findForward("success");
                }

			}

			TransactionManager.beginTransaction();

				actionForm.getUser().save();

			TransactionManager.commitTransaction();

			// After the first save the form keeps the stored id and the flag "update", so
			// resubmitting the same form skips the duplicate-id check.
			actionForm.setUserId(actionForm.getUser().getId());
			actionForm.setOperFlag("update");

            //success message
            ActionError error =
                new ActionError("com.pelletia.rbac.userPersistentSuccess");
            ActionErrors errors = new ActionErrors();
            errors.add("processSuccess", error);
            saveErrors(request, errors);
		}catch (Throwable e)
		{
			try
			{
				// Rollback is tried for every Throwable, even one raised before the transaction
				// began. A failed rollback is only logged, so the original error still decides the
				// forward.
				TransactionManager.rollbackTransaction();
			}catch (Exception e1)
			{
				RBACLog.getRBACLog().writeToLog(e1);
			}

			//username duplicate
			if (e instanceof IllegalLoginNameException)
			{
				ActionErrors errors = new ActionErrors();
				ActionError error =
					new ActionError("com.pelletia.rbac.loginNameDuplicate");
				errors.add("loginName", error);
				saveErrors(request, errors);
				return mapping.findForward("success");
			}

			//other exception
			RBACLog.getRBACLog().writeToLog(e);
			ActionError error =
				new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(e);
			return mapping.findForward("failure");
		}
		return mapping.findForward("success");
	}
}
