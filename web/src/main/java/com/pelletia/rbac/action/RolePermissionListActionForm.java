/*
 * Adds to the base form the two collections that RolePermissionListQueryAction fills: the role's
 * granted permissions and the group permissions not yet granted. reset runs the base reset and
 * then sets both to null.
 */
package com.pelletia.rbac.action;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

public class RolePermissionListActionForm
    extends RolePermissionBaseActionForm{

  private Collection grantPermissions;
  private Collection leftPermissions;

  public RolePermissionListActionForm() {
  }

  public Collection getGrantPermissions() {
    return grantPermissions;
  }

  public Collection getLeftPermissions() {
    return leftPermissions;
  }

  public void reset(ActionMapping mapping, HttpServletRequest request) {
    super.reset(mapping,request);
    grantPermissions = null;
    leftPermissions = null;
  }

  public void setGrantPermissionsRejectStruts(Collection grantPermissions) {
    this.grantPermissions = grantPermissions;
  }

  /**
   * Receives the values view of a LinkedHashMap, so the order follows the order in which the group
   * returned its permissions.
   */
  public void setLeftPermissions(Collection leftPermissions) {
    this.leftPermissions = leftPermissions;
  }

  public ActionErrors validate(ActionMapping mapping,
                               HttpServletRequest request){
    return null;
  }

}
