/*
 * Struts form bean carrying the parameter class shown on the class detail page, the id that
 * selects it and a flag passed in on first add. ParamClassDetailQueryAction reads paramClassId and
 * replaces paramClass when the id is non-empty. ParamClassPersistentAction saves whatever
 * paramClass holds.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamClassDetailActionForm extends ActionForm
{
	private String paramClassId = "";
	/**
	 * Starts as a fresh BaseParamClass, so an add request with an empty id still has an object to
	 * bind to and save.
	 */
	private ParamClass paramClass = new BaseParamClass();
	//第一次添加的时候，传入的addFlag
	private String addFlag = "";
	public ParamClassDetailActionForm()
	{
		super();
	}

	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
	{
		// Returning null reports no validation errors, so every submission reaches the action.
		return null;
	}
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
	}
	public String getParamClassId()
	{
		return paramClassId;
	}

	public void setParamClassId(String id)
	{
		// Stored after StringUtil.trim; the query action compares this trimmed value with the
		// empty string.
		paramClassId = StringUtil.trim(id);
	}

	public ParamClass getParamClass()
	{
		return paramClass;
	}

	public String getAddFlag()
	{
		return addFlag;
	}

	public void setParamClass(ParamClass paramClass)
	{
		this.paramClass = paramClass;
	}

	public void setAddFlag(String addFlag)
	{
		this.addFlag = StringUtil.trim(addFlag);
	}

}
