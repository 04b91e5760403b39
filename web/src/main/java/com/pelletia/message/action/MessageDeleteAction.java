/*
 * Deletes one message and its attachment files. The message is loaded by the id from
 * MessageDeleteActionForm; each attachment file under the web app's /message folder is removed if
 * present, and then the message itself is removed. Success and failure both report through
 * saveErrors under different properties and forward to "success" or "failure".
 */
package com.pelletia.message.action;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseAttachment;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.util.MessageLogger;

import java.io.File;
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
 * class <code>MessageDeleteAction</code>
 * 
 * 留言删除逻辑处理类
 *
 * @see MessageDeleteActionForm
 */

public class MessageDeleteAction extends Action {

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

        MessageDeleteActionForm messageDeleteActionForm = (MessageDeleteActionForm) form;

        try {
            Message deleteMessage = BaseMessage.getMessage(messageDeleteActionForm.getDeleteId());
            //删除此留言所有附件
            String realPath = getServlet().getServletContext().getRealPath("/message");
            // Holds only the URI of the attachment being handled and is overwritten on each pass.
            String fileNames = "";
            for (Iterator it = deleteMessage.getAttachments(); it.hasNext();) {
                BaseAttachment attachment = (BaseAttachment) it.next();
                fileNames = attachment.getUri();
                System.out.println(realPath + "/" + fileNames);
                // The path is the real /message folder plus the URI, e.g. URI "a/b.doc" gives
                // realPath + "/a/b.doc"; files that do not exist are skipped.
                File file = new File(realPath + "/" + fileNames);
                if (file.exists()) {
                    file.delete();
                }
            }
            //删除此条留言
            deleteMessage.remove();
            //删除成功
            ActionError actionError = new ActionError("com.pelletia.message.deleteSuccess");
            ActionErrors actionErrors = new ActionErrors();
            // The success notice is stored as an ActionError under property "message", apart from
            // the "processError" property used on failure.
            actionErrors.add("message", actionError);
            saveErrors(request, actionErrors);
            return mapping.findForward("success");
        } catch (Exception e) {
            ActionError actionError = new ActionError("com.pelletia.message.proccessError"); // 处理失败
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(request, actionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return mapping.findForward("failure");
        }
    }
}
