/*
 * Handles a login request: it casts the submitted form, builds an AccessController from the
 * request's RBAC context and calls login. It forwards to "success" when no exception escapes, and
 * to "failure" otherwise, with the exception stored as a request error and written to the RBAC
 * log.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.sd_tax.common.util.DateUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FxyjLoginAction extends Action
{
	public FxyjLoginAction()
	{}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		
		LoginActionForm loginActionForm = (LoginActionForm)form;

		DateUtil.afterMonth(new Date(),-1,"yyyy.MM");

		// get the requestcontext
		RBACRequestContext context = WebRBACRequestContext.getRBACRequestContext(request);

		try
		{
			// login
			AccessController controller =  new AccessController(context);

			controller.login();

			WebRBACRequestContext.getRBACRequestContext(request).getRequestUser();

		}catch (Exception e)
		{
			// The caught exception is passed as the message argument, and the error is filed under
			// the "loginFailure" property so the failure page can show it.
			ActionError error = new ActionError("com.pelletia.rbac.loginFailure", e);
			ActionErrors errors = new ActionErrors();
			errors.add("loginFailure", error);
			saveErrors(request, errors);
			RBACLog.getRBACLog().writeToLog(e);
			return mapping.findForward("failure");
		}

		return mapping.findForward("success");
	}

}
