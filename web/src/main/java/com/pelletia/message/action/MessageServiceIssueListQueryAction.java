/*
 * Loads one page of the messages issued by the logged-in user and puts it on the list form. The
 * user comes from the RBAC request context. Any failure is logged and turned into a processError
 * message before forwarding to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.base.BaseIssuer;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessageServiceIssueListQueryAction extends Action {

	/**
	 * Method execute.
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return ActionForward
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) {

		MessageServiceIssueListActionForm listActionForm =
			(MessageServiceIssueListActionForm) form;

		try {

			WebRBACRequestContext rbacWeb =
				WebRBACRequestContext.getRBACRequestContext(request);
			User sendUser = rbacWeb.getRequestUser();

			// The issuer is keyed by the current user's id. An empty MessageQueryCondition adds no
			// filter of its own. The form's own PageCondition chooses the page, and the result
			// replaces the form's PageResult for the view.
			listActionForm.setPageResult(
				new BaseIssuer(sendUser.getId()).getMessages(
					new MessageQueryCondition(),
					listActionForm.getPageCondition()));

			return mapping.findForward("success");
		} catch (Exception e) {
			// Catches every exception, including a missing user or context, so the page always
			// gets the same processError key.
			ActionError error =
				new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
