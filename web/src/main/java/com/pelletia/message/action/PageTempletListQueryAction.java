/*
 * Lists the page templates of the type given on the list form. The iterator is stored on the form
 * for the view, and lookup errors are logged and sent to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.base.BasePageTemplet;
import com.pelletia.message.util.MessageLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class PageTempletListQueryAction extends Action {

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

		PageTempletListActionForm templetActionForm = (PageTempletListActionForm) form;
		String type = templetActionForm.getType();

		try {

			// A null type forwards to "failure" without any message. An empty string passes
			// through to getTemplets as it stands.
			if (type != null) {
				templetActionForm.setTemplets(BasePageTemplet.getTemplets(type));
				return mapping.findForward("success");
			} else
				return mapping.findForward("failure");
		} catch (Exception e) {

			// Uses the same processError key and failure forward as the null-type case, but this
			// path also logs the exception.
			ActionError error =
				new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			
			return mapping.findForward("failure");
		}
	}
}
