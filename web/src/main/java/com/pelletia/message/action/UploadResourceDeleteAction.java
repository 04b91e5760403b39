/*
 * Deletes an uploaded resource, both its file under the web application's message directory and
 * its database record. Inside a transaction it looks up the resource, deletes the file, removes
 * the record and commits, then forwards to "success" with a deleteSuccess message. Any exception
 * rolls the transaction back, is logged, and forwards to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.message.UploadResource;
import com.pelletia.message.base.BaseUploadResource;
import com.pelletia.message.util.MessageLogger;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 删除上传资源Action
 */
public class UploadResourceDeleteAction extends Action
{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		UploadResourceDeleteActionForm deleteActionForm = (UploadResourceDeleteActionForm) form;
		try
		{
			TransactionManager.beginTransaction();
			UploadResource res = BaseUploadResource.getUploadResource(deleteActionForm.getUploadResourceId());
			//删除文件系统中的资源
			String filepath = getServlet().getServletContext().getRealPath("/message") + "/" + res.getUri();
			File file = new File(filepath);
			// The boolean result is not checked, so a file that is already gone does not stop the
			// record removal.
			file.delete();
			//删除数据库中的资源
			res.remove();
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
