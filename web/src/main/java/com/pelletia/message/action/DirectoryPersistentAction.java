/*
 * Struts action that saves the directory held by a DirectoryDetailActionForm inside a transaction
 * and reports the outcome. On success it commits and stores a save-success notice under the
 * message key. On any exception it rolls back, logs the error, and forwards to failure with a
 * generic error.
 */
package com.pelletia.message.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.message.util.MessageLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DirectoryPersistentAction extends Action {
	
	public ActionForward execute(ActionMapping actionmapping, ActionForm actionform, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse) throws Exception{
		DirectoryDetailActionForm lActionForm = (DirectoryDetailActionForm)actionform;				

		try {
			// The save runs between begin and commit, so an exception from either one reaches the
			// rollback in the catch block.
			TransactionManager.beginTransaction();
			lActionForm.getDirectory().save();
			TransactionManager.commitTransaction();
			
			//提交成功信息
            ActionError lActionSuccess = 
                new ActionError("com.pelletia.message.saveSuccess");
            // The success notice travels through the error channel, so the page must display the
            // message key for it to be seen.
            ActionErrors lActionSuccesses = new ActionErrors();
            lActionSuccesses.add("message", lActionSuccess);
            saveErrors(httpservletrequest, lActionSuccesses);			
				
			return actionmapping.findForward("success");
		} catch (Exception e) {
	        TransactionManager.rollbackTransaction();
			//系统内部处理错误
			ActionError lActionError =
				new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors lActionErrors = new ActionErrors();
			lActionErrors.add("processError", lActionError);
			saveErrors(httpservletrequest, lActionErrors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return actionmapping.findForward("failure");
		}
	}


}
