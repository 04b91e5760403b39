/*
 * Carries a style id and the Style object being shown or edited. StyleDetailQueryAction loads a
 * style into it, and StylePersistentAction saves the style it holds.
 */
package com.pelletia.message.action;

import com.pelletia.message.Style;
import com.pelletia.message.base.BaseStyle;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 样式表单
 */
public class StyleDetailActionForm extends ActionForm
{
	private String id;
	private Style style;

	/**
	 * 默认构造方法
	 */
	public StyleDetailActionForm()
	{
		id = "";
		// Starts with an empty BaseStyle, so a request without an id leaves a fresh style to fill
		// in; StylePersistentAction needs this to be a BaseStyle.
		style = new BaseStyle();
	}

	public String getId()
	{
		return id;
	}

	public Style getStyle()
	{
		return style;
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
	}

	public void setId(String id)
	{
		this.id = StringUtil.trim(id);
	}

	public void setStyle(Style style)
	{
		this.style = style;
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		return null;
	}
}
