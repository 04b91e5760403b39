/*
 * Deletes the parameter named by the id in ParamDeleteActionForm within one transaction.
 * BaseParam.getParam finds the parameter and remove deletes it; then a commit and a deleteSuccess
 * message under "message" lead to "success". Any exception triggers a rollback, followed by a
 * processError message, logging of the first error and the "failure" forward.
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.util.ParamLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamDeleteAction extends Action {
    public ParamDeleteAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        ParamDeleteActionForm paramActionForm = (ParamDeleteActionForm)actionForm;
		try
		{
			// Beginning before the lookup keeps both the read and the remove inside the
			// transaction that the commit or the rollback ends.
			TransactionManager.beginTransaction();
			String deleteId = paramActionForm.getId();

			Param param = BaseParam.getParam(deleteId);
			param.remove();
			
			TransactionManager.commitTransaction();
			ActionError actionError = new ActionError("com.pelletia.parammain.deleteSuccess");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("message", actionError);
			this.saveErrors(httpServletRequest, actionErrors);
			return actionMapping.findForward("success");
		}
		catch(Exception e)
		{
		    // A rollback failure is only logged, so the user still gets the failure page and the
		    // first error is still written to the log.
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
