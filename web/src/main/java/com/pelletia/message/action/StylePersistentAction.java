/*
 * Saves the style held by a StyleDetailActionForm inside a database transaction. The style is cast
 * to BaseStyle, saved, put back on the form and committed, then a saveSuccess message forwards to
 * "success". Any exception rolls the transaction back, is logged, and forwards to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.message.base.BaseStyle;
import com.pelletia.message.util.MessageLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 保存样式Action
 */
public class StylePersistentAction extends Action
{
	/**
	 * 默认构造方法
	 */
	public StylePersistentAction()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
		StyleDetailActionForm styleDetailActionForm = (StyleDetailActionForm)form;
        BaseStyle baseStyle = new BaseStyle();
		try
		{
			TransactionManager.beginTransaction();
			// The cast needs a BaseStyle on the form; another Style type throws
			// ClassCastException, which is rolled back and reported like a failed save.
			baseStyle = (BaseStyle)(styleDetailActionForm.getStyle());
			baseStyle.save();
			styleDetailActionForm.setStyle(baseStyle);
			// The commit comes only after save returns, so a save that throws is rolled back in
			// the catch block.
			TransactionManager.commitTransaction();
			//保存提示信息
			ActionError error = new ActionError("com.pelletia.message.saveSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
        }
        catch(Exception e)
        {
			try
			{
				// A rollback failure is logged separately, so the original error is still reported
				// and logged below.
				TransactionManager.rollbackTransaction();
			}
			catch (Exception e1)
			{
				MessageLogger.getMessageLogger().writeToLog(e1);
			}
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);            
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
        }
    }
}
