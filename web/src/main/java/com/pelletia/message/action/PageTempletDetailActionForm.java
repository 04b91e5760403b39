/*
 * Holds the template shown on the detail page and the id used to load it.
 * PageTempletDetailQueryAction reads the id and stores the loaded template back.
 */
package com.pelletia.message.action;

import com.pelletia.message.PageTemplet;
import com.pelletia.message.base.BasePageTemplet;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PageTempletDetailActionForm extends ActionForm {

	private PageTemplet templet = null;

	private String templetId = "";

	public PageTempletDetailActionForm() {

		// An empty BasePageTemplet keeps getTemplet non-null before any query runs.
		templet = new BasePageTemplet();
	}

	public PageTemplet getTemplet() {
		return templet;
	}

	public String getTempletId() {
		return templetId;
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
	public void setTemplet(PageTemplet value) {
		this.templet = value;
	}

	/**
	 * @param id
	 */
	public void setTempletId(String id) {
		// The id is trimmed on input, so surrounding spaces do not reach the template lookup.
		this.templetId = StringUtil.trim(id);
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
