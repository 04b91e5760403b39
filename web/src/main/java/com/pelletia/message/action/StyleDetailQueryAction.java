/*
 * Loads a style by id into the StyleDetailActionForm for display. With an empty id nothing is
 * loaded and the form keeps its current style; both paths forward to "success". A MessageException
 * is logged and forwards to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageException;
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
 * 样式查询Action
 */
public class StyleDetailQueryAction extends Action
{
	/**
	 * 默认构造方法
	 */
	public StyleDetailQueryAction()
	{
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
	{
		StyleDetailActionForm actionForm = (StyleDetailActionForm) form;
		String id = actionForm.getId();
		Style style = null;
		try
		{
			// An empty id skips the lookup and leaves the form's default BaseStyle, ready for a
			// new style.
			if (!id.equals(""))
			{
				style = BaseStyle.getStyle(id);
				actionForm.setStyle(style);
			}
			return mapping.findForward("success");
		}
		catch (MessageException e)
		{
			// Only MessageException is caught here; any other exception passes out of this method.
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}
	}
}
