/*
 * Holds the styles found by StyleListQueryAction for the list view.
 */
package com.pelletia.message.action;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 样式列表表单
 */
public class StyleListActionForm extends ActionForm
{
	/**
	 * An Iterator can be walked only once, so a page that reads it a second time finds it used up.
	 * It is null until the action sets it.
	 */
	private Iterator styles;

	/**
	 * 默认构造方法
	 */
	public StyleListActionForm()
	{
		styles = null;
	}

	public Iterator getStyles()
	{
		return styles;
	}

	public void reset(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
	}

	public void setStyles(Iterator styles)
	{
		this.styles = styles;
	}

	public ActionErrors validate(ActionMapping actionmapping, HttpServletRequest httpservletrequest)
	{
		return null;
	}
}
