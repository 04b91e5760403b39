package com.pelletia.commons.tree.test;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class TreeTestActionForm extends ActionForm {

  //增加SESSION数据刷新方法字段
  private String eMethod = "";

  //为列表提供操作关键字
  private String[] ids = null;

  //为列表提供操作关键字
  String id = "000000";

  /**
   * Nothing is cleared here, so fields keep their initial or last set values between requests.
   */
  public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
  }
  /**
   * Returns the eMethod.
   * @return String
   */
  public String getEMethod() {
    return eMethod;
  }

  /**
   * Returns the ids.
   * @return String[]
   */
  public String[] getIds() {
    // Returns the stored array itself, so callers and the form share the same array.
    return ids;
  }

  /**
   * Returns the id.
   * @return String
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the eMethod.
   * @param eMethod The eMethod to set
   */
  public void setEMethod(String eMethod) {
    this.eMethod = eMethod;
  }

  /**
   * Sets the ids.
   * @param ids The ids to set
   */
  public void setIds(String[] ids) {
    this.ids = ids;
  }

  /**
   * Sets the id.
   * @param id The id to set
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Returning null means Struts sees no errors and never sends the request back to the input page.
   */
  public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest request) {
    return null;
  }
}
