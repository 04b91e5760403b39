/*
 * Runs the parameter class search for the list page. It passes the form's type, name and
 * PageCondition to BaseParamClass.getParamClasses. The returned PageResult is stored on
 * ParamClassListActionForm, where getParamClasses and getPageFooter read it. Any exception is
 * logged and becomes a processError message with the "failure" forward.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.util.ParamLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamClassListQueryAction extends Action {
    public ParamClassListQueryAction() {
    }

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		ParamClassListActionForm paramClassListActionForm = (ParamClassListActionForm)actionForm;
		try
		{
			// The new result replaces the form's PageResult; if the query throws, the previous
			// result stays on the form.
			paramClassListActionForm.setPageResult(BaseParamClass.getParamClasses(paramClassListActionForm.getType(),paramClassListActionForm.getParamClassName(),paramClassListActionForm.getPageCondition()));
			
			return actionMapping.findForward("success");
		}
		catch(Exception e)
		{
			ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			this.saveErrors(httpServletRequest, actionErrors);
			ParamLogger.getParamLogger().writeToLog(e);
			return actionMapping.findForward("failure");
		}
    }
}
