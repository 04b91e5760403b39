/*
 * Fetches all styles through BaseStyle.getStyles, puts the iterator on the StyleListActionForm and
 * forwards to "success". Any exception is logged and forwards to "failure" with a processError
 * message.
 */
package com.pelletia.message.action;

import com.pelletia.message.base.BaseStyle;
import com.pelletia.message.util.MessageLogger;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 样式列表查询Action
 */
public class StyleListQueryAction extends Action
{
	/**
	 * 默认构造方法
	 */
	public StyleListQueryAction()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{
		StyleListActionForm listActionForm = (StyleListActionForm) form;
		try
		{
			Iterator styles = BaseStyle.getStyles();
			listActionForm.setStyles(styles);
			// Success is returned even when there are no styles; only an exception leads to
			// failure.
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
