/*
 * This Struts form bean holds one request value, modules, for its action. setModules stores the
 * value trimmed by StringUtil.trim, validate returns null so the form always passes, and reset
 * leaves the field as it was.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamTagConfigImportActionForm extends ActionForm
{
	private String modules = "";
	public ParamTagConfigImportActionForm()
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

	public String getModules()
	{
		return modules;
	}
	public void setModules(String modules)
	{
		this.modules = StringUtil.trim(modules);
	}

}
