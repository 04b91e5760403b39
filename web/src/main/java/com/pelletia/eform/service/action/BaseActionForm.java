/*
 * Struts form base that carries the operation flag, display flag and flow context id used by the
 * forms in this package; each setter trims its input before storing it.
 */
package com.pelletia.eform.service.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class BaseActionForm extends ActionForm
{
	private static final long serialVersionUID = 9051922518670808630L;
	private String operFlag = "";
	private String dispFlag = "";
	
	private String flowContextId = "";
	
	
	public String getDispFlag()
	{
		return dispFlag;
	}

	/**
	 * 
	 * @param dispFlag The dispFlag to set.
	 */
	public void setDispFlag(String dispFlag)
	{
		this.dispFlag = StringUtil.trim(dispFlag);
	}

	public String getOperFlag()
	{
		return operFlag;
	}

	/**
	 * 
	 * @param operFlag The operFlag to set.
	 */
	public void setOperFlag(String operFlag)
	{
		this.operFlag = StringUtil.trim(operFlag);
	}

	/**
	 * 返回流程上下文标识
	 *
	 * @return String
	 */
	public String getFlowContextId()
	{
		return flowContextId;
	}

	/**
	 * @param flowContextId The flowContextId to set
	 */
	public void setFlowContextId(String flowContextId)
	{
		this.flowContextId = StringUtil.trim(flowContextId);
	}


	/**
	 * Struts calls reset before filling a form from a request, so operFlag and dispFlag start
	 * empty on each submission; flowContextId is not cleared and keeps its last value.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);

		this.operFlag = "";
		this.dispFlag = "";
	}
}
