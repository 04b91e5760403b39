/*
 * Deletes one style by id inside a database transaction. The style is looked up and removed, then
 * the transaction commits and a deleteSuccess message forwards to "success". Any exception rolls
 * the transaction back, is logged, and forwards to "failure" with a processError message.
 */
package com.pelletia.message.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.message.Style;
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
 * 删除样式Action
 */
public class StyleDeleteAction extends Action
{
	/**
	 * 默认构造方法
	 */
	public StyleDeleteAction()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{
		StyleDeleteActionForm styleDeleteActionForm = (StyleDeleteActionForm) form;
		try
		{
			// The transaction begins before the lookup, so the read and the removal share one
			// transaction.
			TransactionManager.beginTransaction();
			Style style = BaseStyle.getStyle(styleDeleteActionForm.getId());
			//删除样式
			style.remove();
			// The commit comes only after remove returns, so a removal that throws is never
			// committed.
			TransactionManager.commitTransaction();
			//保存提示信息
			ActionError error = new ActionError("com.pelletia.message.deleteSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
			return mapping.findForward("success");
		}
		catch (Exception e)
		{
			try
			{
				// A failing rollback is logged on its own and swallowed, so the original error
				// below is still reported and logged.
				TransactionManager.rollbackTransaction();
			}
			catch (Exception ex)
			{
				MessageLogger.getMessageLogger().writeToLog(ex);
			}
			ActionError error = new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}
	}
}
