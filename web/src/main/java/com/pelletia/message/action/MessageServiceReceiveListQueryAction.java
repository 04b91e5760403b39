/*
 * Loads one page of messages received by the current user, wraps each so it is seen from that
 * user's side, and stores the page on the receive list form. Failures are logged and forwarded to
 * "failure" with a processError message.
 */
package com.pelletia.message.action;

import com.pelletia.message.Message;
import com.pelletia.message.MessageQueryCondition;
import com.pelletia.message.Receiver;
import com.pelletia.message.base.BaseIssueMessage;
import com.pelletia.message.base.BaseReceiver;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessageServiceReceiveListQueryAction extends Action {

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

		MessageServiceReceiveListActionForm receiveListActionForm = (MessageServiceReceiveListActionForm) form;
		
		try {
			WebRBACRequestContext rbacWeb =
				WebRBACRequestContext.getRBACRequestContext(request);
			User user = rbacWeb.getRequestUser();
			
			// The receiver is bound to the logged-in user's id, so only that user's messages are
			// queried.
			Receiver receiver=new BaseReceiver(user.getId());
		
			//条件    状态
			MessageQueryCondition condition=new MessageQueryCondition();
			
			// The status filter is given as one string of two quoted, comma-separated codes; the
			// query accepts only messages in those states.
			condition.setStatus("'0','1'");
			
			//接收的消息
			PageResult result=receiver.getMessages(condition,receiveListActionForm.getPageCondition());
			
			// The iterator yields Message objects for the current page only, as selected by the
			// form's PageCondition.
			Iterator it= result.getPageIterator();
			ArrayList list=new ArrayList();
			
			Message m;
			while(it.hasNext()){
				m=(Message) it.next();
				// Each message is wrapped with the current user's id before it reaches the view.
				list.add(new BaseIssueMessage(m,user.getId()));
			}

			// Only the iterator is replaced, so the total and offset counts in the PageResult
			// still drive getPageFooter.
			result.setPageIterator(list.iterator());
			receiveListActionForm.setPageResult(result);

			return mapping.findForward("success");
		} catch (Exception e) {
			// Any exception, from the context, query or wrapping, leads to the same error key and
			// the failure forward.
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
