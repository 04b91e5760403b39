/*
 * Saves the parameter class held by ParamClassDetailActionForm in one transaction. The form's
 * object is cast to BaseParamClass, saved, written back to the form and committed. A saveSuccess
 * message then goes under "message" and "success" is returned. On any exception, including a
 * failed cast, the transaction is rolled back, a rollback failure is logged on its own, and a
 * processError message and the "failure" forward follow.
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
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

public class ParamClassPersistentAction extends Action {
    public ParamClassPersistentAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        ParamClassDetailActionForm paramClassDetailActionForm = (ParamClassDetailActionForm)actionForm;
        BaseParamClass paramClass = new BaseParamClass();
		try
		{
			TransactionManager.beginTransaction();
			// The cast expects a BaseParamClass; any other ParamClass type raises
			// ClassCastException, which the catch below handles with a rollback.
			paramClass = (BaseParamClass)paramClassDetailActionForm.getParamClass();
			//保存自身
			paramClass.save();
			//更新form属性
			paramClassDetailActionForm.setParamClass(paramClass);
			TransactionManager.commitTransaction();
			ActionError actionError = new ActionError("com.pelletia.parammain.saveSuccess");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("message", actionError);
			this.saveErrors(httpServletRequest, actionErrors);
			return actionMapping.findForward("success");
		}
		catch(Exception e)
		{
		    // Rollback failures are caught separately, so the original exception is still logged
		    // and the failure page still returned.
		    try{
                TransactionManager.rollbackTransaction();
            }catch(Exception rollbackEx){
                ParamLogger.getParamLogger().writeToLog(rollbackEx);
            }
			ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			this.saveErrors(httpServletRequest, actionErrors);
			ParamLogger.getParamLogger().writeToLog(e);
			return actionMapping.findForward("failure");
		}
    }
}
