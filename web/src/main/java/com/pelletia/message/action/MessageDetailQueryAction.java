/*
 * Prepares MessageDetailActionForm for showing or editing a message in one of three modes chosen
 * by form fields. A non-empty messageId loads an existing message. Otherwise a non-empty
 * parentMessageId builds a reply, and if both are empty a new message is created in the directory
 * given by directoryId. The prepared message is stored back on the form and the request goes to
 * "success"; any Throwable goes to "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageDetailQueryAction</code>
 * 
 * 留言详细信息逻辑处理类
 *
 * @see MessageDetailActionForm
 */
public class MessageDetailQueryAction extends Action {

    /**
     * @see org.apache.struts.action.Action#execute(
     * org.apache.struts.action.ActionMapping,
     * org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, 
     * javax.servlet.http.HttpServletResponse)
     */
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {

        MessageDetailActionForm messageDetailActionForm = (MessageDetailActionForm) form;
        Message message = null;

        try {
            // The user is fetched before branching, so a failure here sends every mode to the
            // failure forward.
            User currentUser = WebRBACRequestContext
                .getRBACRequestContext(request)
                .getRequestUser();

            if (!messageDetailActionForm.getMessageId().equals("")) {
                //detail
                message = BaseMessage.getMessage(messageDetailActionForm.getMessageId());
                // For an existing message, both the inner and outer directory ids and objects
                // point at the message's own directory.
                BaseDirectory parentDirectory = (BaseDirectory) BaseDirectory.getDirectory(message.getDirectoryId());
                messageDetailActionForm.setInnerDirectoryId(parentDirectory.getId());
                messageDetailActionForm.setOuterDirectoryId(parentDirectory.getId());
                messageDetailActionForm.setInnerDirectory(parentDirectory);
                messageDetailActionForm.setOuterDirectory(parentDirectory);

            } else {
                if (!messageDetailActionForm.getParentMessageId().equals("")) {
                    //reply
                    Message parentMessage = BaseMessage.getMessage(messageDetailActionForm.getParentMessageId());
                    // The reply title prefixes the parent's title, e.g. "Hello" becomes
                    // "Re:Hello".
                    message = parentMessage.createChild("Re:" + parentMessage.getTitle());
                    message.setIssType(parentMessage.getIssType()); //与父留言有相同的发布链接类型
                    // Only the ids are set here; the inner and outer directory objects keep the
                    // values the form already had.
                    messageDetailActionForm.setInnerDirectoryId(message.getDirectoryId());
                    messageDetailActionForm.setOuterDirectoryId(message.getDirectoryId());
                } else {
                    //new
                    BaseDirectory parentDirectory = (BaseDirectory) BaseDirectory.getDirectory(messageDetailActionForm.getDirectoryId());
                    message = parentDirectory.createMessage();
                    messageDetailActionForm.setInnerDirectoryId(messageDetailActionForm.getDirectoryId());
                    messageDetailActionForm.setOuterDirectoryId(messageDetailActionForm.getDirectoryId());
                    messageDetailActionForm.setInnerDirectory(parentDirectory);
                    messageDetailActionForm.setOuterDirectory(parentDirectory);
                }
                // The issuer is set only for replies and new messages, so an existing message
                // keeps its recorded issuer.
                message.setIssuer(currentUser.getId());
            }
            //put messageDetailActionForm
            messageDetailActionForm.setMessage(message);
            return mapping.findForward("success");
        } catch (Throwable e) {
            ActionError actionError = new ActionError("com.pelletia.rbac.proccessError"); // 处理失败
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(request, actionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return mapping.findForward("failure");
        }
    }

}
