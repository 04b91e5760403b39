/*
 * Holds the id of the style to delete, trimmed both when it is set and when it is read.
 */
package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 删除样式表单
 */
public class StyleDeleteActionForm extends ActionForm
{
	private String id;
	

	/**
	 * 默认构造方法
	 */
	public StyleDeleteActionForm()
	{
		id = "";
	}

	public String getId()
	{
		// Trimming again on read means the value handed to the lookup has no surrounding spaces,
		// however it was stored.
		return StringUtil.trim(id);
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
	}

	public void setId(String id)
	{
		this.id = StringUtil.trim(id);
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		return null;
	}
}
