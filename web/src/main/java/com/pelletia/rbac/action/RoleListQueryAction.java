/*
 * Lists the roles created by a group. The group id comes from the form's group, the full group is
 * loaded and put back on the form, and each role from getRolesCreated is copied into a list stored
 * as the form's roles before forwarding to "success". Any exception is logged, queues a
 * process-error message and forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseRole;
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

/**
 * 查询角色列表.
 *
 */
public class RoleListQueryAction
    extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) {

    RoleListActionForm roleQueryListActionForm =
        (RoleListActionForm) form;

    try {
      String groupId = roleQueryListActionForm.getGroup().getId();
      BaseGroup group = (BaseGroup) BaseGroup.getGroup(groupId);

      Iterator it = group.getRolesCreated();

      // The loaded group replaces the placeholder from reset, so the page shows the group's stored
      // data and not just its id.
      roleQueryListActionForm.setGroup(group);

      List list = new ArrayList();
      // The iterator is drained into a List for the view. Each element is cast to BaseRole, so an
      // element of another type throws a ClassCastException and ends in the failure branch.
      while (it.hasNext()) {
        BaseRole role = (BaseRole) it.next();
        list.add(role);
      }
      roleQueryListActionForm.setRoles(list);
      return mapping.findForward("success");
    }
    catch (Exception ex) {
      RBACLog.getRBACLog().writeToLog(ex);
      ActionError message = new ActionError("com.pelletia.rbac.proccessError");
      ActionErrors messages = new ActionErrors();
      messages.add("processError", message);
      saveErrors(req, messages);
      RBACLog.getRBACLog().writeToLog(ex);
      return mapping.findForward("failure");
    }
  }
}
