/*
 * Struts action that loads the user named by the form's user id and puts that user's permissions
 * on the form as a list, then forwards to "success". When the form's granted group id is not
 * empty, only the permissions for that group are fetched and the group is stored on the form too;
 * otherwise all of the user's permissions are fetched. Any exception saves a processError message,
 * is logged, and forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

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

public class UserPermissionListQueryAction extends Action {

    public UserPermissionListQueryAction() {
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        UserPermissionListActionForm userPermissionListActionForm = (UserPermissionListActionForm) form;

        try {
        	Iterator iterator = null;
            User user = BaseUser.getUser(userPermissionListActionForm.getUserId());
            userPermissionListActionForm.setUser(user);

            // The form starts this id as an empty string and trims what is set, so an unset id and
            // a blank one both take the all-permissions branch.
            if (!userPermissionListActionForm.getGrantedGroupId().equals("")) {
                Group group = BaseGroup.getGroup(userPermissionListActionForm.getGrantedGroupId());
                iterator = user.getPermissions(group);
                userPermissionListActionForm.setGroup(group);
            }
            else
                iterator = user.getPermissions();

            List permissionList = new ArrayList();
            // Copying into a list lets the view read the permissions more than once, which a
            // single-pass Iterator would not allow.
            while (iterator.hasNext())
            	permissionList.add(iterator.next());

            userPermissionListActionForm.setPermissions(permissionList);
            return mapping.findForward("success");

        } catch (Exception e) {
            ActionError error = new ActionError("com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);
            return mapping.findForward("failure");
        }
    }
}
