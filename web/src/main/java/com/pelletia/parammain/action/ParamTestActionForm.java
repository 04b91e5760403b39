/*
 * This Struts form bean carries one request value, code, to its action. setCode stores the value
 * trimmed by StringUtil.trim, validate reports no errors by returning null, and reset does
 * nothing.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamTestActionForm extends ActionForm
{
	private String code = "";
	public ParamTestActionForm()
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

	public String getCode()
	{
		return code;
	}
	public void setCode(String code)
	{
		this.code = StringUtil.trim(code);
	}

}
