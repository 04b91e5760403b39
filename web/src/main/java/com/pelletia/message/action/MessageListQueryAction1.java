/*
 * Works like MessageListQueryAction, listing messages for a directory or its authorized
 * descendants into MessageListActionForm, but with an extra first-load step. When the request
 * parameter operFlag is "init", the query condition's start and end dates are both set to today
 * and treeSearch is turned on before the query runs. Any other value, or no operFlag at all,
 * leaves the bound condition as it is.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.rbac.DirectoryScopeAccessController;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.DateUtil;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageListQueryAction1</code>
 * 
 * 留言列表查询逻辑处理类
 *
 * @see MessageListActionForm
 */
public class MessageListQueryAction1 extends Action {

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

        MessageListActionForm messageListActionForm = (MessageListActionForm) form;

        // The query condition was created by the form's reset, so it exists before the controller
        // reads its issType.
        try {
            //1.init
            DirectoryScopeAccessController directoryScopeAccessController =
                new DirectoryScopeAccessController(
                    request,
                    messageListActionForm.getMessageQueryCondition().getIssType());
            mapping.getParameter();
            // A "currentUser" mapping parameter limits results to the requesting user's messages.
            if ("currentUser".equals(mapping.getParameter())) {
                User currentUser =
                    WebRBACRequestContext.getRBACRequestContext(request).getRequestUser();
                messageListActionForm.getMessageQueryCondition().setIssuer(currentUser.getId());
            }

            //  初始化查询条件
            String operFlag = request.getParameter("operFlag");
            // A missing parameter becomes an empty string, so the equals test below never meets
            // null.
            if (operFlag == null) {
                operFlag = "";
            }

            // Runs before the directory and query steps, so its settings apply to this same
            // request. Start and end dates both get the first ten characters of DateUtil's
            // formatting of the current time with "-", so they are equal, and treeSearch becomes
            // true.
            if (operFlag.equals("init")) {

                //  获取当前日期
                String todayStr = DateUtil.getFormatedDateString(new Date().getTime(),"-").substring(0,10);

                //  设定起始时间与结束时间的初始值（当日）
                messageListActionForm.getMessageQueryCondition().setStartDateStr(todayStr);
                messageListActionForm.getMessageQueryCondition().setEndDateStr(todayStr);

                //  设置递归查询标识，初始查询递归遍历子目录
                messageListActionForm.setTreeSearch(true);

            }

            //2.deal
            Directory parentDirectory = null;
            // With no directory id the root is used, and its id is later written back to the form.
            if (messageListActionForm.getDirectoryId() == null
                || messageListActionForm.getDirectoryId().equals("")) {
                parentDirectory = BaseDirectory.getRootDirectory();
            } else {
                parentDirectory = BaseDirectory.getDirectory(messageListActionForm.getDirectoryId());
            }

            PageResult pageResult = null;
            // Tree mode, which init forces on, gathers the ids of the directories
            // getAuthorizedDescentDirectorys returns for the parent into an array and queries
            // messages across all of them. For example, four directories give an array of length
            // 4.
            if (messageListActionForm.isTreeSearch()) {
                Iterator iter =
                    directoryScopeAccessController.getAuthorizedDescentDirectorys(
                        parentDirectory.getId());
                List list = new ArrayList();
                while (iter.hasNext()) {
                    //DirectoryScope目录
                    Directory curDir = (Directory) iter.next();
                    list.add(curDir.getId());
                }
                String[] ids = new String[list.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = (String) list.get(i);
                }
                pageResult =
                    BaseMessage.getMessages(
                        ids,
                        messageListActionForm.getMessageQueryCondition(),
                        messageListActionForm.getPageCondition());
            } else {
                // treeSearch is false on this branch, so false is what the directory receives.
                pageResult =
                    parentDirectory.getMessages(
                        messageListActionForm.isTreeSearch(),
                        messageListActionForm.getMessageQueryCondition(),
                        messageListActionForm.getPageCondition());
            }

            //put messageListActionForm
            messageListActionForm.setPageResult(pageResult);
            messageListActionForm.setDirectory(parentDirectory);
            // The resolved id replaces the one from the request, so an empty id comes back as the
            // root's id.
            messageListActionForm.setDirectoryId(parentDirectory.getId());
            messageListActionForm.setCurrentDirAncestors(parentDirectory.getPath(true));

            return mapping.findForward("success");
        } catch (Exception e) {
            // Any exception is logged and reported under "processError" before the failure
            // forward.
            ActionError actionError = new ActionError("com.pelletia.message.proccessError"); // 处理失败
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(request, actionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return mapping.findForward("failure");
        }
    }

}
