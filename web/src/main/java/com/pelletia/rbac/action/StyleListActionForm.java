package com.pelletia.rbac.action;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 风格列表表单
 */
public class StyleListActionForm extends ActionForm {
	/** 当前风格名称. */
	private String currentStyleName;

	/** 风格列表. */
	private Iterator styles = null;

	/**
	 * getCurrentStyleName
	 * 
	 * @return currentStyleName
	 */
	public String getCurrentStyleName() {
		return currentStyleName;
	}

	/**
	 * getStyles
	 * 
	 * @return styles
	 */
	public Iterator getStyles() {
		// This is an Iterator, so it can be walked only once. A second pass over the same form
		// finds it exhausted.
		return styles;
	}

	/**
	 * 还原成初始状态.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 */
	public void reset(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
	}

	/**
	 * setCurrentStyleName
	 * 
	 * @param currentStyleName
	 *            currentStyleName
	 */
	public void setCurrentStyleName(String currentStyleName) {
		this.currentStyleName = currentStyleName;
	}

	/**
	 * setStyles
	 * 
	 * @param styles
	 *            styles
	 */
	public void setStyles(Iterator styles) {
		this.styles = styles;
	}

	/**
	 * 表单验证方法,不在此验证.
	 * 
	 * @param actionMapping
	 *            actionMapping
	 * @param httpServletRequest
	 *            httpServletRequest
	 * @return ActionErrors
	 */
	public ActionErrors validate(ActionMapping actionMapping,
			HttpServletRequest httpServletRequest) {
		// Returning null means Struts reports no validation errors.
		return null;
	}

	/**
	 * 构造函数.
	 */
	public StyleListActionForm() {
		// Starts as "" rather than null until an action sets the chosen style.
		currentStyleName = "";
	}
}
