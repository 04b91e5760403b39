/*
 * Prepares the page that grants a group's roles to a user. execute looks up the granted group and
 * user and copies their names into the form. When no granting group was chosen, it defaults the
 * granting group to the granted group. It then splits the granting group's roles into those
 * already granted to the user and those still available. Both lists go onto
 * GroupUserRoleActionForm through its RejectStruts setters for the page to render, and errors are
 * logged and sent to the failure forward.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 集团项目组用户角色查询Action对象.
 */
public class GroupUserRoleQueryAction extends Action {
    public GroupUserRoleQueryAction() {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        GroupUserRoleActionForm objectForm = (GroupUserRoleActionForm)
                form;
        try {
            BaseGroup grantedGroup = (BaseGroup) BaseGroup.getGroup(
                    objectForm.getGrantedGroupId());
            BaseUser grantedUser = (BaseUser) BaseUser.getUser(objectForm.
                    getGrantedUserId());
            // Names are set first because the default below copies the granted group's name out of
            // the form.
            objectForm.setGrantedGroupName(grantedGroup.getName());
            objectForm.setGrantedUserName(grantedUser.getName());

            String grantGroupId = objectForm.getGrantGroupId();
            if (grantGroupId == null || grantGroupId.trim().equals("")) {
                objectForm.setGrantGroupId(objectForm.getGrantedGroupId());
                objectForm.setGrantGroupName(objectForm.getGrantedGroupName());
                grantGroupId = objectForm.getGrantGroupId();
            }
            BaseGroup grantGroup = (BaseGroup) BaseGroup.getGroup(grantGroupId);

            // Keys use groupId.roleId, the same form GroupUserRolePersistentAction splits at the
            // last dot, and LinkedHashMap keeps the order getGroupRoles returned.
            LinkedHashMap leftRoles = new LinkedHashMap();
            ArrayList addedRoles = new ArrayList();

            Iterator addedGroupRoles = grantGroup.getGroupRolesGrantTo(
                    grantedUser);
            Iterator leftGroupRoles = grantGroup.getGroupRoles();

            while (leftGroupRoles.hasNext()) {
                GroupRole leftGroupRole = (GroupRole) leftGroupRoles.next();
                leftRoles.put(leftGroupRole.getGroupId() + "." +
                       leftGroupRole.getRoleId(), leftGroupRole);
            }
            // Every granted role is listed as added and removed from the available map by key. For
            // example, roles A.r1 and A.r2 with A.r1 granted give added A.r1 and left A.r2; a
            // granted key absent from the map is still listed as added.
            while (addedGroupRoles.hasNext()) {
                GroupRole addedGroupRole = (GroupRole) addedGroupRoles.next();
                addedRoles.add(addedGroupRole);
                leftRoles.remove(addedGroupRole.getGroupId() + "." +
                          addedGroupRole.getRoleId());
            }

            objectForm.setGrantRolesRejectStruts(addedRoles);
            // values() is a view of the map, holding what remains after the removals.
            objectForm.setLeftRolesRejectStruts(leftRoles.values());

            return mapping.findForward("success");
        } catch (Exception e) {
            ActionError error = new ActionError(
                    "com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            this.saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }
    }
}
