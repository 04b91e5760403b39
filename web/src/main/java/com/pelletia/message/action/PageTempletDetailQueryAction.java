/*
 * Loads one page template by the id on the detail form and stores it there for display. Lookup
 * failures are logged and forwarded to "failure" with an error message.
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageException;
import com.pelletia.message.PageTemplet;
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

public class PageTempletDetailQueryAction extends Action {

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

		PageTempletDetailActionForm detailActionForm = (PageTempletDetailActionForm) form;
		// The id was already trimmed by the form setter.
		String templetId = detailActionForm.getTempletId();

		PageTemplet pageTemplet = null;

		try {
			// The form keeps its previous template unless this lookup returns.
			pageTemplet = BasePageTemplet.getTemplet(templetId);
			detailActionForm.setTemplet(pageTemplet);
			return mapping.findForward("success");
		} catch (MessageException e) {

			// Only MessageException is caught here, so other runtime exceptions escape to the
			// framework instead of reaching this failure path.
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
