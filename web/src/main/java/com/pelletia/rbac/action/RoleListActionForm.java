/*
 * Form bean shared by the role list query and role delete actions. It holds the group whose roles
 * are listed, the roles found and the id of a role to delete. reset gives each request a fresh,
 * empty BaseGroup and clears the role list before parameters are bound.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RoleListActionForm
    extends ActionForm {

  private List roles;
  /**
   * Kept non-null so RoleListQueryAction can read getGroup().getId() straight away.
   */
  private BaseGroup group = new BaseGroup();

  /**
   * Read by RoleDeleteAction; unlike the trimming setters in the other forms, its setter stores
   * the value as given.
   */
  private String delRoleId = "";

  public RoleListActionForm() {
  }

  public String getDelRoleId() {
    return delRoleId;
  }

  public BaseGroup getGroup() {
    return group;
  }

  public List getRoles() {
    return roles;
  }

  public void reset(ActionMapping mapping, HttpServletRequest request) {
    group = null;
    group = new BaseGroup();
    roles = null;
  }

  public void setDelRoleId(String delRoleId) {
    this.delRoleId = delRoleId;
  }

  public void setGroup(BaseGroup group) {
    this.group = group;
  }

  public void setRoles(List roles) {
    this.roles = roles;
  }

  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request) {
    return null;
  }
}
