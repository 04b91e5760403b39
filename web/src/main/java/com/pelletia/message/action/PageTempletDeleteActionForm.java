package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PageTempletDeleteActionForm extends ActionForm {

	private String id = "";

	public PageTempletDeleteActionForm() {

	}

	public String getId() {
		return StringUtil.trim(id);
	}
	
	/**
	 * Method reset.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {

	}

	/**
	 * @param value
	 */
	public void setId(String value) {
		this.id = StringUtil.trim(value);
	}

	/**
	 * Method validate.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return null;
	}

}
