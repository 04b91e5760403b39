/*
 * Struts action that applies one kind of audit change to every selected message: its state, or its
 * top, recommendatory or hot flag. For the three flags, the value 2 also moves each message to the
 * publish state. Success is reported with an audit message; any exception is logged and sent to
 * failure with a generic error.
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

public class MessageAuditAction extends Action {
	
	public ActionForward execute(ActionMapping actionmapping, ActionForm actionform, HttpServletRequest httpservletrequest, HttpServletResponse httpservletresponse){
		MessageAuditActionForm lActionForm = (MessageAuditActionForm)actionform;				
		
		try {
			String[] lChangedMessageIds = lActionForm.getChangedMessageIds();
			String lChangeStateType = lActionForm.getChangeStateType();
		
			// When no ids were submitted, or the change type matches none of the four names,
			// nothing changes but the success message is still shown.
			if(lChangedMessageIds != null){
				if("state".equals(lChangeStateType))
					for(int i=0; i<lChangedMessageIds.length; i++)
						BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageState(lActionForm.getState());
				else if("top".equals(lChangeStateType)){
					// Each pass loads every message again by id. Changes already made stay in
					// place if a later message throws, because nothing here wraps them in a
					// transaction.
					for(int i=0; i<lChangedMessageIds.length; i++)
						BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageTop(lActionForm.getTop());
					// Example: ids a and b with type top and a top value of 2 first set top to 2
					// on both, then a second pass sets both to publish; any other top value leaves
					// their state alone.
					if(lActionForm.getTop().equals("2"))
						for(int i=0; i<lChangedMessageIds.length; i++)
							BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageState("publish");
				}else if("recommendatory".equals(lChangeStateType)){
					for(int i=0; i<lChangedMessageIds.length; i++)
						BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageRecommendatory(lActionForm.getRecommendatory());
					if(lActionForm.getRecommendatory().equals("2"))
						for(int i=0; i<lChangedMessageIds.length; i++)
							BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageState("publish");
				}else if("hot".equals(lChangeStateType)){
					for(int i=0; i<lChangedMessageIds.length; i++)
						BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageHot(lActionForm.getHot());
					if(lActionForm.getHot().equals("2"))
						for(int i=0; i<lChangedMessageIds.length; i++)
							BaseMessage.getMessage(lChangedMessageIds[i]).changeMessageState("publish");
				}
			}

			//提交成功信息
            ActionError lActionSuccess = 
                new ActionError("com.pelletia.message.auditSuccess");
            ActionErrors lActionSuccesses = new ActionErrors();
            lActionSuccesses.add("message", lActionSuccess);
            saveErrors(httpservletrequest, lActionSuccesses);			
				
			return actionmapping.findForward("success");
		} catch (Exception e) {
			//系统内部处理错误
			ActionError lActionError =
				new ActionError("com.pelletia.message.proccessError");
			ActionErrors lActionErrors = new ActionErrors();
			lActionErrors.add("processError", lActionError);
			saveErrors(httpservletrequest, lActionErrors);
			MessageLogger.getMessageLogger().writeToLog(e);
			return actionmapping.findForward("failure");
		}
	}
}
