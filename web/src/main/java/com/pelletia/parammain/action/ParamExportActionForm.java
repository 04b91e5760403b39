/*
 * Struts form bean carrying the module list and the target path for ParamExportAction, with both
 * values trimmed through StringUtil when set.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamExportActionForm extends ActionForm
{
	/**
	 * Comma-separated module names; the value is null until set, and the export action treats null
	 * like an empty string.
	 */
	private String modules;
	/**
	 * Passed unchanged to ParamExportUtil.export as the export target.
	 */
	private String path;
	public ParamExportActionForm()
	{
		super();
	}

	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
	{
		return null;
	}
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{

	}

	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = StringUtil.trim(path);
	}

	/**
	 * @return the modules
	 */
	public String getModules()
	{
		return modules;
	}

	/**
	 * @param modules the modules to set
	 */
	public void setModules(String modules)
	{
		this.modules = StringUtil.trim(modules);
	}

}
