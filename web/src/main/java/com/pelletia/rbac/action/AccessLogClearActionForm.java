/*
 * Struts form bean that carries the access log filter condition to the clear action and receives
 * the process and success flags back for the result page. Before population, reset supplies a
 * fresh empty condition and clears process, while success and groupName keep their values.
 * validate returns null, so Struts runs no form-level checks.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.dao.AccessLogQueryCondition;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AccessLogClearActionForm extends ActionForm
{
  private AccessLogQueryCondition condition = null;
  private String groupName = "";
  private boolean process = false;
  /**
   * Starts true, so a page shown before any clear reads as no failure; only the clear action sets
   * it to false.
   */
  private boolean success = true;

  public AccessLogClearActionForm()
  {
  }
  /**
   * @return AccessLogQueryCondition
   */
  public AccessLogQueryCondition getCondition()
  {
    return condition;
  }
  /**
   * @return String
   */
  public String getGroupName()
  {
    return groupName;
  }
  /**
   * @return boolean
   */
  public boolean isProcess()
  {
    return process;
  }
  /**
   * @return boolean
   */
  public boolean isSuccess()
  {
    return success;
  }
  /**
   * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {
    // Makes getCondition non-null when the action hands it to the remove call, unless a later
    // setter supplies null.
    condition = new AccessLogQueryCondition();
    process = false;
  }
  /**
   * @param condition The condition to set.
   */
  public void setCondition(AccessLogQueryCondition condition)
  {
    this.condition = condition;
  }
  /**
   * @param groupName The groupName to set.
   */
  public void setGroupName(String groupName)
  {
    this.groupName = groupName;
  }
  /**
   * @param b
   */
  public void setProcess(boolean b)
  {
    process = b;
  }
  /**
   * @param b
   */
  public void setSuccess(boolean b)
  {
    success = b;
  }
  /**
   * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
   */
  public ActionErrors validate(ActionMapping mapping,
    HttpServletRequest request)
  {
    return null;
  }

}
