package com.pelletia.message.action;

import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PageTempletListActionForm extends ActionForm {

	private String type = "";
	private Iterator templets = null;

	public PageTempletListActionForm() {
		templets = null;
	}

	public Iterator getTemplets() {
		return templets;
	}

	public String getType() {
		return type;
	}

	/**
	 * Method reset.
	 * @param mapping ActionMapping
	 * @param request HttpServletRequest
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
	}

	/**
	 * @param iterator
	 */
	public void setTemplets(Iterator iterator) {
		templets = iterator;
	}

	/**
	 * @param value
	 */
	public void setType(String value) {
		this.type = StringUtil.trim(value);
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
