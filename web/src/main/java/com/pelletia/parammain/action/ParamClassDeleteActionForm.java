/*
 * This Struts form bean carries one request value, id, to its action. setId stores the value
 * trimmed by StringUtil.trim, validate reports no errors by returning null, and reset leaves the
 * field unchanged.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamClassDeleteActionForm extends ActionForm
{
	private String id = "";
	public ParamClassDeleteActionForm()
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

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = StringUtil.trim(id);
	}

}
