/*
 * Form bean that carries the role id the user picked to the login role change action; the id
 * starts empty and is stored as given, without trimming.
 */
package com.pelletia.rbac.action;

import javax.servlet.ServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChangeLoginRoleActionForm extends ActionForm
{
  private String roleId = "";
  public ChangeLoginRoleActionForm()
  {
  }
  /**
   * @return String
   */
  public String getRoleId()
  {
    return roleId;
  }
  /**
   * @see org.apache.struts.action.ActionForm#reset(ActionMapping, ServletRequest)
   */
  public void reset(ActionMapping mapping, ServletRequest request)
  {
    roleId = "";
  }
  /**
   * @param roleId The roleId to set.
   */
  public void setRoleId(String roleId)
  {
    this.roleId = roleId;
  }
}
