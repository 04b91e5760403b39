/*
 * Struts action that fills a UserListActionForm with the users created by one group, then forwards
 * to "success"; any exception is logged, a processError message is saved on the request, and the
 * flow goes to "failure". The group is the one named by the form's group id, or, when that id is
 * null or empty, the creator of the user making the current request. With pagination on, the
 * form's page condition selects one page, and the page result is also stored on the form;
 * otherwise every created user is read.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;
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

public class UserListQueryAction extends Action {

    public UserListQueryAction() {
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        UserListActionForm userListActionForm = (UserListActionForm) form;
        List users = null;
        BaseGroup group = null;

        try {
            users = new ArrayList();
            String groupId = userListActionForm.getGroupId();
            // A missing or empty id falls back to the requesting user's creator; if that creator
            // is not a BaseGroup, the cast throws and the catch block sends the flow to "failure".
            if (groupId == null || groupId.equals(""))
                group = (BaseGroup) WebRBACRequestContext.getRBACRequestContext(request).getRequestUser().getCreator();
            else
                group = (BaseGroup) BaseGroup.getGroup(userListActionForm.getGroupId());

            userListActionForm.setGroupName(group.getName());

            boolean pagination = userListActionForm.isPagination();
            Iterator it = null;
            if (pagination) {
                PageCondition pageCondition = userListActionForm.getPageCondition();
                PageResult pageResult = group.getUsersCreated(pageCondition);
                it = pageResult.getPageIterator();
                userListActionForm.setPageResult(pageResult);
            } else {
                it = group.getUsersCreated();
            }
            // Both branches yield an Iterator, so this copy is shared; with pagination it holds
            // only the current page's users, not the whole set.
            while (it.hasNext())
                users.add(it.next());

            userListActionForm.setUsers(users);
            return mapping.findForward("success");

        } catch (Exception e) {
            RBACLog.getRBACLog().writeToLog(e);
            ActionError error = new ActionError("com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);
            return mapping.findForward("failure");
        }
    }
}
