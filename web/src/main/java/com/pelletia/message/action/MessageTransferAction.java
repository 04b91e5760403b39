/*
 * Moves the selected messages into the directory chosen on the form and saves each one. A success
 * message goes out under the "message" key. Any exception is logged and forwarded to "failure"
 * with processError.
 */
package com.pelletia.message.action;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.util.MessageLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessageTransferAction extends Action {
	/**
	 * Method execute.
	 * @param mapping ActionMapping
	 * @param form ActionForm
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return ActionForward
	 */
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response) {

		MessageTransferActionForm transferActionForm =
			(MessageTransferActionForm) form;
			
		try {
			
			//从表单获取数据
			String ids[]=transferActionForm.getTransferedMessageIds();
			// Looks the directory up before touching any message, so an unknown directory id
			// aborts the request before anything moves.
			String transferedDirectoryId=BaseDirectory.getDirectory(transferActionForm.getTransferedDirectoryId()).getId();
			
			// A null id array throws here and takes the failure path.
			for(int i=0;i<ids.length;i++){
				Message message=BaseMessage.getMessage(ids[i]);
				message.setDirectoryId(transferedDirectoryId);
				// Saves message by message. If a later id fails, the earlier messages stay moved.
				message.save();
			}
			
			// The success notice travels through saveErrors as an ActionError keyed "message".
			ActionError error =
				new ActionError("com.pelletia.message.saveSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
			
			return mapping.findForward("success");
		} catch (Exception e) {

			ActionError error =
				new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			
			return mapping.findForward("failure");
		}
	}
}
