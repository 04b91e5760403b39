/*
 * Deletes one message for the current user and writes no forward, answering the request directly.
 * An issuer either removes the message from every receiver and then the message itself, or, on any
 * other flag, only marks it deleted for themselves as a receiver.
 */
package com.pelletia.message.action;

import com.pelletia.message.MessageException;
import com.pelletia.message.Receiver;
import com.pelletia.message.base.BaseIssuer;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.base.BaseReceiver;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessageServiceReceiveDeleteAction extends Action {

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

		MessageServiceDetailActionForm actionForm =
			(MessageServiceDetailActionForm) form;
		try {

			WebRBACRequestContext rbacRequestContext =
				WebRBACRequestContext.getRBACRequestContext(request);
			User user = rbacRequestContext.getRequestUser();
			String messageId = actionForm.getMessageId();
			Receiver receiver = new BaseReceiver(user.getId());
			// getFlag() must not return null; a null flag throws here and takes the failure path.
			if (actionForm.getFlag().equals("issuer")) {
				//发送者删除：先从所有接收者处移除，再删除消息本身
				if (!user.getId().equals(BaseMessage.getMessage(messageId).getIssuer())) {
					throw new MessageException("not the issuer of message " + messageId);
				}
				Iterator iterator =
					new BaseIssuer(user.getId()).getReceivers(messageId);
				// Receivers are cleared first, while the message still exists, so each
				// removeMessage call can still find it.
				while (iterator.hasNext()) {
					((Receiver) iterator.next()).removeMessage(messageId);
				}

				BaseMessage.getMessage(messageId).remove();

				return null;
			}
			// Receiver-side delete only sets a status for this user; other receivers and the
			// message are untouched.
			receiver.markMessageDeleteStatus(messageId);

			return null;
		} catch (Exception e) {
			MessageLogger.getMessageLogger().writeToLog(e);
			// On any failure, writes a fixed failure text into the response body and closes the
			// writer, since no forward page follows.
			try {
				PrintWriter out = response.getWriter();
				String success = "获取信息失败";
				out.write(success);
				out.flush();
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return null;
		}
	}
}
