package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ChangeCreatedGroupActionForm extends ActionForm
{
  private Group changedGroup = null;
  private String changedGroupId = "";
  private Group createdGroup = null;
  private boolean revoke = false;
  private String userId = "";

  public ChangeCreatedGroupActionForm()
  {
    changedGroupId = "";
    changedGroup = new BaseGroup();
    createdGroup = new BaseGroup();
  }
  /**
   * @return Group
   */
  public Group getChangedGroup()
  {
    return changedGroup;
  }
  /**
   * @return String
   */
  public String getChangedGroupId()
  {
    return changedGroupId;
  }
  /**
   * @return Group
   */
  public Group getCreatedGroup()
  {
    return createdGroup;
  }
  /**
   * @return String
   */
  public String getUserId()
  {
    return userId;
  }
  /**
   * @return boolean
   */
  public boolean isRevoke()
  {
    return revoke;
  }
  /**
   * @see org.apache.struts.action.ActionForm#reset(ActionMapping, HttpServletRequest)
   */
  public void reset(ActionMapping mapping, HttpServletRequest request)
  {}
  /**
   * @param changedGroup The changedGroup to set.
   */
  public void setChangedGroup(Group changedGroup)
  {
    this.changedGroup = changedGroup;
  }
  /**
   * @param changedGroupId The changedGroupId to set.
   */
  public void setChangedGroupId(String changedGroupId)
  {
    this.changedGroupId = StringUtil.trim(changedGroupId);
  }
  /**
   * @param createdGroup Group
   */
  public void setCreatedGroup(Group createdGroup)
  {
    this.createdGroup = createdGroup;
  }
  /**
   * @param b The revoke to set.
   */
  public void setRevoke(boolean b)
  {
    revoke = b;
  }
  /**
   * @param userId The userId to set.
   */
  public void setUserId(String userId)
  {
    this.userId = StringUtil.trim(userId);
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
