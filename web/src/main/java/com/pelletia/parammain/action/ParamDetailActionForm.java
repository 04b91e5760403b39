/*
 * Struts form bean for the parameter detail page. Its three ids select what ParamDetailQueryAction
 * loads: an existing parameter, a new top-level parameter of a class, or a new child of a parent.
 * The action then fills in the parameter, its class, the extension values and whether any values
 * exist.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ParamDetailActionForm extends ActionForm
{
	private String paramClassId = "";//参数分类 id

	//增加子参数时，默认传递的参数id
	private String paramId = "";
	/**
	 * Id of the parent when a child parameter is added; it is only consulted when paramId and
	 * paramClassId are both empty.
	 */
	private String paramParentId="";

	private ParamClass paramClass = new BaseParamClass();
	/**
	 * Stays null until the query action sets it, which it does on every path that reaches
	 * "success".
	 */
	private Iterator paramExtvalues = null;
	private Param param = new BaseParam();
	/**
	 * Set true when the extension value iterator has at least one entry; nothing on this form sets
	 * it back to false.
	 */
	private boolean hasExtfields = false;
	public ParamDetailActionForm()
	{
		super();
	}

	public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest)
	{
		return null;
	}
	/**
	 * reset leaves every field as it is, so values from an earlier request on the same form
	 * instance carry over.
	 */
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{

	}
	public String getParamClassId()
	{
		return paramClassId;
	}

	public void setParamClassId(String id)
	{
		// Only this id is trimmed; paramId and paramParentId are stored as given, and the query
		// action compares all three with the empty string.
		paramClassId = StringUtil.trim(id);
	}

	public Param getParam()
	{
		return param;
	}

	public String getParamId()
	{
		return paramId;
	}

	public String getParamParentId()
	{
		return paramParentId;
	}

	public Iterator getParamExtvalues()
	{
		return paramExtvalues;
	}

	public ParamClass getParamClass()
	{
		return paramClass;
	}

	public boolean isHasExtfields()
	{
		return hasExtfields;
	}



	public void setParam(Param param)
	{
		this.param = param;
	}

	public void setParamId(String paramId)
	{
		this.paramId = paramId;
	}

	public void setParamParentId(String paramParentId)
	{
		this.paramParentId = paramParentId;
	}

	public void setParamExtvalues(Iterator paramExtvalues)
	{
		this.paramExtvalues = paramExtvalues;
	}

	public void setParamClass(ParamClass paramClass)
	{
		this.paramClass = paramClass;
	}

	public void setHasExtfields(boolean hasExtfields)
	{
		this.hasExtfields = hasExtfields;
	}
}
