/*
 * Deletes the parameter class named by the id in ParamClassDeleteActionForm inside one
 * transaction. It looks the class up through BaseParamClass, calls remove, commits, and stores a
 * deleteSuccess message under "message" for the "success" page. On any exception it rolls back,
 * saves a processError message, logs the error and returns the "failure" forward.
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.parammain.ParamClass;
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

public class ParamClassDeleteAction extends Action {
    public ParamClassDeleteAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        ParamClassDeleteActionForm paramClassActionForm = (ParamClassDeleteActionForm)actionForm;
		try
		{
			// The transaction begins before the lookup and remove, so both run in the unit that
			// the commit or the rollback closes.
			TransactionManager.beginTransaction();
			String deleteId = paramClassActionForm.getId();

			ParamClass paramClass =BaseParamClass.getParamClass(deleteId);
			paramClass.remove();
			
			TransactionManager.commitTransaction();	
			ActionError actionError = new ActionError("com.pelletia.parammain.deleteSuccess");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("message", actionError);
			// The success notice goes through saveErrors, so the page shows it in the same place
			// as error messages.
			this.saveErrors(httpServletRequest, actionErrors);
			return actionMapping.findForward("success");
		}
		catch(Exception e)
		{
		    // Rollback has its own try so that a second failure cannot replace the original
		    // exception or skip the failure forward.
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
