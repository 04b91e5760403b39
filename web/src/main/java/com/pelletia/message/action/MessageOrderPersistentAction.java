/*
 * Saves new order values for a set of messages under one focus category. It walks the form's
 * parallel messageIds and messageOrders arrays, loads each message by id and calls the order
 * setter that matches the focus type. Any other type, including null, changes the normal order. A
 * success notice is saved through the errors channel for the page to show. On exception a process
 * error is saved, the exception is logged and the request forwards to failure.
 */
package com.pelletia.message.action;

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

public class MessageOrderPersistentAction extends Action {

	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) {
		MessageOrderActionForm messageForm = (MessageOrderActionForm) form;
		try {
			//修改排序
			
			String[] messageIds = messageForm.getMessageIds();
			String[] messageOrders = messageForm.getMessageOrders();
			String focusType = messageForm.getFocusType();
			// When no ids are posted, no message is changed, yet the success notice is still
			// stored.
			if (messageIds != null) {
				if(MessageOrderActionForm.FOCUS_TYPE_TOP.equals(focusType)){
					// Index i pairs message i with order i, so messageOrders must have at least as
					// many entries as messageIds. An exception for any one message jumps straight
					// to the failure branch without visiting the remaining ids.
					for (int i = 0; i < messageIds.length; i ++) {
						BaseMessage.getMessage(messageIds[i]).changeTopOrder(messageOrders[i]);
					}
				}else if(MessageOrderActionForm.FOCUS_TYPE_RECOMMENDATORY.equals(focusType)){
					for (int i = 0; i < messageIds.length; i ++) {
						BaseMessage.getMessage(messageIds[i]).changeRecommendatoryOrder(messageOrders[i]);
					}
				}else if(MessageOrderActionForm.FOCUS_TYPE_HOT.equals(focusType)){
					for (int i = 0; i < messageIds.length; i ++) {
						BaseMessage.getMessage(messageIds[i]).changeHotOrder(messageOrders[i]);
					}
				}else{
					for (int i = 0; i < messageIds.length; i ++) {
						BaseMessage.getMessage(messageIds[i]).changeNormalOrder(messageOrders[i]);
					}
				}
				
			}
			
			// The success notice travels through ActionErrors under the "message" key, the same
			// channel used for failures.
			ActionError error = new ActionError("com.pelletia.message.orderPersistentSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("message", error);
			saveErrors(request, errors);
		} catch (Exception e) {
			ActionError error = new ActionError("com.pelletia.message.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return mapping.findForward("failure");
		}
		return mapping.findForward("success");
	}

}
