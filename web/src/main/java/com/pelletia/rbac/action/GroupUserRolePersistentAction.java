/*
 * Saves the set of group roles that one group grants to one user, inside a single transaction.
 * execute reads the granting group, the user and the checked role keys from
 * GroupUserRoleActionForm. It rebuilds each key into a BaseGroupRole, hands them all to
 * regrantUserGroupRoles, and then commits. Success and failure both leave a message in the
 * request's Struts errors and choose the success or failure forward; failures are also logged and
 * rolled back.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.GroupRole;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseGroupRole;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 集团项目组用户角色授权权限和回收Action对象.
 */
public class GroupUserRolePersistentAction extends Action {
    public GroupUserRolePersistentAction() {
    }

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws
            Exception {
        GroupUserRoleActionForm objectForm = (GroupUserRoleActionForm)
                form;
        try {
            // The transaction is opened before any lookup so every read and write of the regrant
            // belongs to it.
            TransactionManager.beginTransaction();
            String grantGroupId = objectForm.getGrantGroupId();
            Group grantGroup = BaseGroup.getGroup(grantGroupId);
            BaseUser grantedUser = (BaseUser) BaseUser.getUser(objectForm.
                    getGrantedUserId());
            String[] groupRoleIds = objectForm.getGrantRoleIdsRejectStruts();
            ArrayList groupRoles = new ArrayList();

            // A null key array leaves the list empty, and regrantUserGroupRoles is still called
            // with an empty iterator.
            if (groupRoleIds != null) {
                for (int i = 0; i < groupRoleIds.length; i++) {
                    String groupRoleId = groupRoleIds[i];
                    // Each key has the form groupId.roleId and is split at the last dot, so
                    // g.sub.r1 gives group g.sub and role r1; a key with no dot makes substring(0,
                    // -1) throw, which rolls the whole request back.
                    int index = groupRoleId.lastIndexOf(".");
                    String groupId = groupRoleId.substring(0, index);
                    Group group = BaseGroup.getGroup(groupId);
                    String roleId = groupRoleId.substring(index + 1);
                    Role role = BaseRole.getRole(roleId);

                    GroupRole groupRole = new BaseGroupRole(group, role);
                    groupRoles.add(groupRole);
                }
            }
            grantGroup.regrantUserGroupRoles(grantedUser,
                                             groupRoles.iterator());
            TransactionManager.commitTransaction();

            ActionError error = new ActionError(
                    "com.pelletia.rbac.groupUserRolePersistentSuccess");
            ActionErrors errors = new ActionErrors();
            errors.add("processSuccess", error);
            this.saveErrors(request, errors);

            return mapping.findForward("success");
        } catch (Exception e) {
            ActionError error = new ActionError(
                    "com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            this.saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            // Rollback runs outside any inner try, so if it throws, that exception leaves execute
            // through its throws clause instead of reaching the failure forward.
            TransactionManager.rollbackTransaction();
            return mapping.findForward("failure");
        }
    }
}
