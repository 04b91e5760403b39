/*
 * Deletes one extended-attribute record, looked up by the id the form carries, inside a
 * TransactionManager transaction. On success it commits, queues a success message under "message"
 * and forwards to "success". Any exception instead rolls back, queues an error under
 * "processError", logs the exception and forwards to "failure".
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.util.ParamLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamExtfieldDeleteAction extends Action
{

	/**
	 * 删除扩展属性
	 * 
	 * @param actionMapping
	 *            The ActionMapping used to select this instance
	 * @param actionForm
	 *            The optional ActionForm bean for this request (if any)
	 * @param httpServletRequest
	 *            The HTTP request we are processing
	 * @param httpServletResponse
	 *            The HTTP response we are creating
	 * @return ActionForward
	 */
	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
		ParamExtfieldDeleteActionForm fm = (ParamExtfieldDeleteActionForm)actionForm;
		try
      {
    		//开始事务处理
    		TransactionManager.beginTransaction();
    		
        String deleteId = fm.getId();
        // An exception from this lookup or from the removal below lands in the catch block, so
        // nothing is committed.
        ParamExtfield paramExtfield = BaseParamExtfield.getParamExtfield(deleteId);
        
        paramExtfield.remove();
        // The commit comes only after the removal succeeds. The success message is built only
        // after the commit, so a failed commit still takes the rollback path and shows no success
        // message.
        TransactionManager.commitTransaction();//提交事务
        ActionError ae = new ActionError("com.pelletia.parammain.deleteSuccess");
        ActionErrors actionErrors = new ActionErrors();
        actionErrors.add("message", ae);
        saveErrors(httpServletRequest, actionErrors);
        
        //返回成功信息
        return actionMapping.findForward("success");
      }
      catch (Exception ex)
      {
      	// A failed rollback is logged and swallowed here. The user still gets the error message
      	// and forward, and the original exception is still logged.
      	try
      	{
    			TransactionManager.rollbackTransaction();//回滚事务
    		}
      	catch (Exception e2)
        {
          ParamLogger.getParamLogger().writeToLog(e2);     
        }
        //返回错误信息
        ActionError ae = new ActionError("com.pelletia.parammain.proccessError");
        ActionErrors actionErrors = new ActionErrors();
        // Errors go under "processError" and the success message under "message", so the page can
        // show them separately.
        actionErrors.add("processError", ae);
        saveErrors(httpServletRequest, actionErrors);
        ParamLogger.getParamLogger().writeToLog(ex);
        
        return actionMapping.findForward("failure");
      }
	}
}
