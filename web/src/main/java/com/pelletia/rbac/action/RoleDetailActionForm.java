/*
 * Form bean for the role detail page that carries the role being edited plus its role id, group id
 * and group name. reset runs before request parameters are bound. It builds a fresh BaseRole and
 * fills each configured extend field from the request parameter named "role.<field>", so those
 * values reach the role object directly rather than through setters.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseRole;
import com.pelletia.rbac.config.RBACConfig;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RoleDetailActionForm extends ActionForm{
  /**
   * Replaced by a new BaseRole on every reset; RoleDetailQueryAction overwrites it with the loaded
   * or newly grouped role.
   */
  private BaseRole role;
  private String roleId="";
  private String groupId="";
  private String groupName="";

  public String getGroupId() {
    return groupId;
  }

  public String getGroupName() {
    return groupName;
  }

  public BaseRole getRole() {
    return role;
  }

  public String getRoleId() {
    return roleId;
  }

  public void reset(ActionMapping mapping, HttpServletRequest request) {
    role=null;
    role=new BaseRole();
    this.groupId="";
    this.groupName="";
    this.roleId="";
    // For each extend field in the RBAC config, e.g. a field "f1", the value of parameter
    // "role.f1" goes through StringUtil.trim and is stored on the role. When the parameter is
    // absent, getParameter gives null and that null is what is passed to trim.
    Iterator it=RBACConfig.getRBACConfig().getRole().getExtendFields().getFieldNamesIterator();
    while(it.hasNext()){
      String field=(String)it.next();
      String value=StringUtil.trim(request.getParameter("role."+field));
      role.setAttribute(field,value);
    }
  }

  /**
   * The string setters store their input after passing it through StringUtil.trim.
   */
  public void setGroupId(String groupId) {
    this.groupId = StringUtil.trim(groupId);
  }

  public void setGroupName(String groupName) {
    this.groupName = StringUtil.trim(groupName);
  }

  public void setRole(BaseRole role) {
    this.role = role;
  }

  public void setRoleId(String roleId) {
    this.roleId = StringUtil.trim(roleId);
  }

  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request){
    // Returning null reports no validation errors, so every submission reaches the action.
    return null;
  }

}
