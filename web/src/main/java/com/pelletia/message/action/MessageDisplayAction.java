/*
 * Shows one message to a reader: it loads the message named by the form's messageId, adds to its
 * hit count, stores it on the form and picks a page. The message's own issType decides first, with
 * "0" for the inner template and "1" for the outer page template. Any other value defers to the
 * same test on the configured issType, and if that matches neither, the mapping's "success"
 * forward is used. Template pages are returned as context-relative, non-redirect forwards named
 * "templetURI".
 */
package com.pelletia.message.action;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.config.MessageConfig;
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
 * class <code>MessageDisplayAction</code>
 * 
 * 留言读取逻辑处理类
 *
 * @see MessageDetailActionForm
 */

public class MessageDisplayAction extends Action {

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
        //当前留言Id
        String currentMessageId = messageDetailActionForm.getMessageId();
        // addHitCount runs before the page is chosen, so it has already been called if a later
        // step throws.
        try {
            //读取此留言
            message = BaseMessage.getMessage(currentMessageId);
            ((BaseMessage) message).addHitCount();
            //put messageDetailActionForm
            messageDetailActionForm.setMessage(message);
            //按发布类型转发
            if ("0".equals(message.getIssType())) {
                //转发到内部留言页面
                return new ActionForward("templetURI", message.getInnerTemplet().getUri(), false, true);
            } else if ("1".equals(message.getIssType())) {
                //转发到外部留言页面
                return new ActionForward("templetURI", message.getOuterPageTemplet().getUri(), false, true);
            } else {
                // Reached when the message's issType is null or any value besides "0" and "1"; the
                // configured issType then picks the page in the same way.
                if (MessageConfig.getMessageConfig().getIssType().equals("0")) {
                    //转发到内部留言页面
                    return new ActionForward("templetURI", message.getInnerTemplet().getUri(), false, true);
                } else if (MessageConfig.getMessageConfig().getIssType().equals("1")) {
                    //转发到外部留言页面
                    return new ActionForward("templetURI", message.getOuterPageTemplet().getUri(), false, true);
                } else {
                    //转发到内外部留言页面
                    return mapping.findForward("success");
                }
            }
        } catch (Exception e) {
            // Failures are logged and reported under "processError" with the rbac package's error
            // key.
            ActionError actionError = new ActionError("com.pelletia.rbac.proccessError"); // 处理失败
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(request, actionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return mapping.findForward("failure");
        }
    }
}
