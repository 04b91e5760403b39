/*
 * Builds the permission page for one role by loading it from the form's role id and taking its
 * creator group, then setting the role name and the group id and name on the form. Every valid
 * group permission is keyed by its id, or by "id.scopeId" for scoped ones. Each permission the
 * role already holds is removed under the same key. The role's permissions are stored as granted
 * and the remaining ones as left. Any exception is logged and forwards to "failure" with a
 * process-error message.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.Role;
import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.sac.ScopePermission;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RolePermissionListQueryAction
    extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest req, HttpServletResponse res) {
    RolePermissionListActionForm queryActionForm =
        (RolePermissionListActionForm) form;
    String roleId = queryActionForm.getRoleId();
    try {
      Role role = BaseRole.getRole(roleId);
      Group group = role.getCreator();

      queryActionForm.setRoleName(role.getName());
      queryActionForm.setGroupId(group.getId());
      queryActionForm.setGroupName(group.getName());

      //取所有Permission
      LinkedHashMap leftPermissionCollection = new LinkedHashMap();
      Iterator it = group.getPermissions();
      while (it.hasNext()) {
        Permission permission = (Permission) it.next();
        // Invalid permissions are skipped, so they never appear as left to grant.
        if (!permission.isValid()) {
          continue;
        }

        if (permission instanceof ScopePermission) {
          ScopePermission sp = (ScopePermission) permission;
          // Scoped keys use the same "permissionId.scopeId" form that
          // RolePermissionPersistentAction splits; e.g. permission "p1" with scope "s2" gives the
          // key "p1.s2".
          leftPermissionCollection.put(sp.getId() + "." +sp.getScope().getId(),sp);
        }
        else
          leftPermissionCollection.put(permission.getId(),permission);
      }

      //取角色已授予的Permission，并从剩余集合中去除
      it = role.getPermissions();
      // Every permission the role holds goes into the granted list, including ones the group did
      // not offer; removing a key that is not in the map leaves the map unchanged.
      List rejectStrutsPermissions = new ArrayList();
      while (it.hasNext()) {
        Permission permission = (Permission) it.next();
        rejectStrutsPermissions.add(permission);
        if (permission instanceof ScopePermission) {
          ScopePermission sp = (ScopePermission) permission;
          leftPermissionCollection.remove(sp.getId()+"." + sp.getScope().getId());
        }
        else
          leftPermissionCollection.remove(permission.getId());
      }
      queryActionForm.setGrantPermissionsRejectStruts(rejectStrutsPermissions);
      // values() is a view of the map, which is not changed after this point.
      queryActionForm.setLeftPermissions(leftPermissionCollection.values());
      return mapping.findForward("success");
    }
    catch (Exception e) {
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
