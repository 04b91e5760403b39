/*
 * Replaces a role's permission set with the ids submitted on the form, all in one transaction.
 * Each id becomes a plain permission, or a ScopePermission when it has the form
 * "permissionId.scopeId", and the collected list is passed to role.regrant before commit. On
 * success a message is queued and the request forwards to "success". On any exception the
 * transaction is rolled back, the error is logged and the request forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.sac.ScopePermission;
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

public class RolePermissionPersistentAction
    extends Action {

  public RolePermissionPersistentAction() {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) {
    RolePermissionBaseActionForm queryActionForm = (
        RolePermissionBaseActionForm) form;
    try {
      TransactionManager.beginTransaction();
      Role role = BaseRole.getRole(queryActionForm.getRoleId());
      String[] ids = queryActionForm.getGrantPermissionIds();
      ArrayList permissions = new ArrayList();
      // With no ids submitted the list stays empty and regrant still runs, with an empty iterator.
      if (ids != null) {
        Permission p = null;
        for (int i = 0; i < ids.length; i++) {
        	// "permissionId.scopeId" denotes a scoped permission
        	int index=ids[i].indexOf(".");
        	// Splits at the first dot only when the dot is not at position 0. For example "p1.s2"
        	// gives permission "p1" with scope "s2", while "p1" or ".s2" is looked up whole.
        	if (index>0){
        	  p = BasePermission.getPermission(ids[i].substring(0,index));
        	  // The scope is built from the submitted scope id and an empty second argument; only
        	  // the id comes from the request.
        	  p=new ScopePermission(p,new Scope(ids[i].substring(index+1),""));
        	}
        	else p=BasePermission.getPermission(ids[i]);
        	permissions.add(p);
        }
      }
      // Runs inside the transaction, so the whole regrant commits or rolls back together.
      role.regrant(permissions.iterator());
      TransactionManager.commitTransaction();

      //操作成功
      ActionError message = new ActionError(
          "com.pelletia.rbac.rolePermisssionPersistentSuccess");
      ActionErrors messages = new ActionErrors();
      messages.add("processSuccess", message);
      saveErrors(req, messages);
      return mapping.findForward("success");
    }
    catch (Exception e) {
      //操作失败
      try {
        // A failing rollback is logged and swallowed, so the original error is still logged and
        // reported.
        TransactionManager.rollbackTransaction();
      }
      catch (Exception ex3) {
        RBACLog.getRBACLog().writeToLog(ex3);
      }
      RBACLog.getRBACLog().writeToLog(e);

      ActionError message = new ActionError(
          "com.pelletia.rbac.proccessError");
      ActionErrors messages = new ActionErrors();
      messages.add("processError", message);
      saveErrors(req, messages);
      RBACLog.getRBACLog().writeToLog(e);
      return mapping.findForward("failure");
    }
  }
}
