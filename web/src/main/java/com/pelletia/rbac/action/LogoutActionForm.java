/*
 * Struts form bean holding group and login fields for the logout page. Each setter trims its value
 * through StringUtil, and validate reports no errors, so Struts passes the form straight on to the
 * action.
 */
package com.pelletia.rbac.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class LogoutActionForm extends ActionForm
{

	private String groupId = "";
	private String groupName = "";


	private String loginName = "";
	private String password = "";
	private String attachCode = "";

	public String getGroupId()
	{
		return groupId;
	}
	
	public void setGroupId(String value)
	{
		groupId = StringUtil.trim(value);
	}

	public String getLoginName()
	{
		return loginName;
	}
	
	public void setLoginName(String value)
	{
		loginName = StringUtil.trim(value);
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String value)
	{
		password = StringUtil.trim(value);
	}
	
	public ActionErrors validate(ActionMapping mapping,HttpServletRequest request)
	{	
		// Returning null tells Struts there are no validation errors, so it goes straight to the
		// action.
		return null;
	}
	
	public LogoutActionForm()
	{}

	/**
	 * Struts calls reset before populating the form, so the group and login fields start empty on
	 * each request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		groupId = "";
		groupName = "";

		loginName = "";
		password = "";
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = StringUtil.trim(groupName);
	}

	public String getAttachCode()
	{
		return attachCode;
	}

	public void setAttachCode(String attachCode)
	{
		this.attachCode = StringUtil.trim(attachCode);
	}

}
