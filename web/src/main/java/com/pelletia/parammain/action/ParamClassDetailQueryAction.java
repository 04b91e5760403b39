/*
 * Loads a parameter class for the class detail page. With a non-empty paramClassId from
 * ParamClassDetailActionForm, it fetches the class through BaseParamClass and puts it on the form.
 * With an empty id, the form keeps its default object, which serves as the blank class for adding.
 * A ParamException is logged and reported as processError with the "failure" forward.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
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

public class ParamClassDetailQueryAction extends Action {
    public ParamClassDetailQueryAction() {
    }

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		ParamClassDetailActionForm paramClassDetailActionForm = (ParamClassDetailActionForm)actionForm;
		String id = paramClassDetailActionForm.getParamClassId();
		ParamClass paramClass = null;
		try
		{

			//如果id==""，说明是添加，使用表单中默认的ParamClass
			if(id!=null&&!id.equals(""))
			{
				paramClass = BaseParamClass.getParamClass(id);
				paramClassDetailActionForm.setParamClass(paramClass);
			}

			return actionMapping.findForward("success");
		}
		catch(ParamException e)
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
