/*
 * Saves the page template held by a PageTempletDetailActionForm and reports the outcome as a
 * Struts message. The form's templet is cast to BasePageTemplet, saved, put back on the form, and
 * then the parameter dataset named mess.templet is reset. Success forwards to "success" with a
 * saveSuccess message, and any exception is logged and forwards to "failure".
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

public class PageTempletPersistentAction extends Action
{

	public PageTempletPersistentAction()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
		PageTempletDetailActionForm pageTempletDetailActionForm = (PageTempletDetailActionForm)form;
        BasePageTemplet templet = new BasePageTemplet();
        try
        {
			// The cast needs the form to hold a BasePageTemplet; any other implementation throws
			// ClassCastException, which lands in the catch block like a failed save.
			templet = (BasePageTemplet)(pageTempletDetailActionForm.getTemplet());
			templet.save();
			pageTempletDetailActionForm.setTemplet(templet);
			// This runs only after save returns, so a save that throws leaves the dataset as it
			// was.
			ParameterDataSetFactory.getParameterDataSetFactory().resetParameterDataSet("mess.templet");
			
			ActionError error = new ActionError("com.pelletia.message.saveSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
        }
        catch(Exception e)
        {
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);            
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
        }
    }
}
