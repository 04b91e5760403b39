/*
 * Prepares the role detail form. With a role id it loads that role; otherwise it starts a blank
 * BaseRole placed in the requested group. It then looks up the role's group, stores the group id,
 * group name and role on the form, and forwards to "success". Any exception is logged and forwards
 * to "failure" with a process-error message.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 根据角色ID查询角色详细信息
 *
 */
public class RoleDetailQueryAction
    extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) {

    RoleDetailActionForm queryDetailForm = (RoleDetailActionForm) form;
    String forward = "success";

    String groupId = queryDetailForm.getGroupId();
    String roleId = queryDetailForm.getRoleId();
    try {
      BaseRole role = new BaseRole();

      // A non-blank role id means an existing role is shown. A blank one, e.g. "   ", means a new
      // role is prepared for groupId.
      if (roleId != null && !roleId.trim().equals("")) {
        role = (BaseRole) BaseRole.getRole(roleId);
      }
      else {
        role.setGroupId(groupId);
      }
      // The group id is taken from the role, not the request, so for an existing role the form
      // shows the role's own group.
      queryDetailForm.setGroupId(role.getGroupId());
      // This runs before setRole, so if the group lookup throws, the form keeps the role that
      // reset created.
      String groupName = BaseGroup.getGroup(role.getGroupId()).getName();
      queryDetailForm.setGroupName(groupName);
      queryDetailForm.setRole(role);
      return mapping.findForward(forward);
    }
    catch (Exception ex) {
      ActionError message = new ActionError("com.pelletia.rbac.proccessError");
      ActionErrors messages = new ActionErrors();
      messages.add("processError", message);
      saveErrors(req, messages);
      RBACLog.getRBACLog().writeToLog(ex);
      RBACLog.getRBACLog().writeToLog(ex);
      return mapping.findForward("failure");

    }
  }
}
