/*
 * Handles a logout request by building an AccessController from the request's RBAC context and
 * calling logout. Any exception is written to the RBAC log and sends the request to "failure";
 * otherwise it goes to "success".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FxyjLogoutAction extends Action
{
	public FxyjLogoutAction()
	{}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			// get the requestcontext
			RBACRequestContext context = WebRBACRequestContext.getRBACRequestContext(request);

			// logout
		AccessController controller =  new AccessController(context);
        controller.logout();

		}catch (Exception e)
		{
			// Unlike login, no ActionErrors are saved here, so the failure page gets no message
			// from this action.
			RBACLog.getRBACLog().writeToLog(e);
			return mapping.findForward("failure");
		}

		return mapping.findForward("success");
	}
}
