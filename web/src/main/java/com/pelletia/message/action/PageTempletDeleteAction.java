/*
 * Deletes a page template by id, then resets the cached parameter data set for templates. It
 * reports deleteSuccess under "message", or logs the error and reports processError on failure.
 */
package com.pelletia.message.action;

import com.pelletia.commons.param.base.ParameterDataSetFactory;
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

public class PageTempletDeleteAction extends Action {	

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

		PageTempletDeleteActionForm actionForm =
			(PageTempletDeleteActionForm) form;
		try {
			// The cache reset comes after the removal succeeds. A failed removal skips it and
			// leaves the cache as it was.
			BasePageTemplet.getTemplet(actionForm.getId()).remove();
			
			//清除缓存
			ParameterDataSetFactory.getParameterDataSetFactory().resetParameterDataSet("mess.templet");
           
			// Success is passed to the page through saveErrors under the "message" key.
			ActionError error =
				new ActionError("com.pelletia.message.deleteSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
			
			
			return mapping.findForward("success");
		} catch (Exception e) {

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
