/*
 * Base form for role permission pages. It holds role and group ids and names plus the permission
 * ids submitted for granting. reset clears the ids and names to empty strings and reads the
 * submitted ids from the request's "grantPermissions" values, and the string setters trim their
 * input. RolePermissionPersistentAction reads the role id and the granted ids from this form.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RolePermissionBaseActionForm
    extends ActionForm{
  private String roleId="";
  private String roleName="";
  private String groupId="";
  private String groupName="";
  /**
   * Null when the request has no "grantPermissions" parameter. Each entry is either a plain
   * permission id or "permissionId.scopeId".
   */
  private String[] grantPermissionIds;

  public RolePermissionBaseActionForm() {
  }

  public String[] getGrantPermissionIds() {
    return grantPermissionIds;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public String getRoleId() {
    return roleId;
  }

  public String getRoleName() {
    return roleName;
  }

  public void reset(ActionMapping mapping,
                    HttpServletRequest request) {
    // Read straight from the request during reset, before property binding; setGrantPermissions
    // stores the same kind of array.
    grantPermissionIds = request.getParameterValues("grantPermissions");
    groupId="";
    groupName="";
    roleId="";
    roleName="";
  }

  public void setGrantPermissions(String[] grantPermissionIds) {
    this.grantPermissionIds = grantPermissionIds;
  }

  public void setGroupId(String groupId) {
    this.groupId = StringUtil.trim(groupId);
  }

  public void setGroupName(String groupName) {
    this.groupName = StringUtil.trim(groupName);
  }

  public void setRoleId(String roleId) {
    this.roleId = StringUtil.trim(roleId);
  }

  public void setRoleName(String roleName) {
    this.roleName = StringUtil.trim(roleName);
  }

  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {
    return null;
  }

}
