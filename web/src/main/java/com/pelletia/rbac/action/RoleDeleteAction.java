/*
 * Deletes the role whose id the RoleListActionForm carries in delRoleId, inside a transaction,
 * then forwards to "success" with a delete-success message. An exception during lookup, removal or
 * commit rolls the transaction back, is logged and forwards to "failure" with a process-error
 * message.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Role;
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
 * 根据角色ID删除角色
 *
 */
public class RoleDeleteAction
    extends Action {

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) throws Exception {

    RoleListActionForm queryActionForm =
        (RoleListActionForm) form;

    try {
      TransactionManager.beginTransaction();
      // The lookup and the removal both run inside the open transaction, so the commit covers the
      // removal and an exception from either step reaches the rollback below.
      String roleId = queryActionForm.getDelRoleId();
      Role role = BaseRole.getRole(roleId);
      role.remove();
      TransactionManager.commitTransaction();

      //操作成功
      ActionError message = new ActionError("com.pelletia.rbac.roleDeleteSuccess");
      ActionErrors messages = new ActionErrors();
      messages.add("processSuccess", message);
      saveErrors(req, messages);
      return mapping.findForward("success");
    }
    catch (Exception e) {
      e.printStackTrace();
      //操作失败
      try {
        // Rollback errors are logged and swallowed, so the failure message and forward are still
        // produced for the original exception.
        TransactionManager.rollbackTransaction();
      }
      catch (Throwable ex) {
        RBACLog.getRBACLog().writeToLog(ex);
      }
      ActionError message = new ActionError("com.pelletia.rbac.proccessError");
      ActionErrors messages = new ActionErrors();
      messages.add("processError", message);
      saveErrors(req, messages);
      RBACLog.getRBACLog().writeToLog(e);
      return mapping.findForward("failure");

    }
  }
}
