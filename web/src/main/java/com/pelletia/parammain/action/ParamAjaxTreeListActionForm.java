/*
 * Holds the request fields for the tree query run by ParamAjaxTreeQueryAction. These are the
 * parameter class to list, the parent whose children to load, and an operation flag that picks the
 * query. They also include the group used when the class is scoped, whether the group tree is
 * searched, and a text filter for name queries. The string setters pass their values through
 * StringUtil.trim before storing them.
 */
package com.pelletia.parammain.action;

import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Title: 根据单击查询参数的表单,用于取得客户提交的参数查询条件</p>
 * <p>Description: 根据单击查询参数的表单,用于取得客户提交的参数查询条件</p>
 */

public class ParamAjaxTreeListActionForm
    extends ActionForm {
    public ParamAjaxTreeListActionForm() {
    }

    private String    paramClassName = "";// 参数类

	private String    parentParamId = "";// 参数项父Id

    /**
     * The action reads this as init, queryChild or queryName; any other value yields an empty
     * result list.
     */
    private String operFlag = "";//操作标示

	private String groupId = ""; // 组标识
	
	/**
	 * Defaults to true, so a request that omits it still searches the group tree.
	 */
	private boolean groupTreeSearch = true; // 是否采用分组组树方式查找

	private String queryStr = "";//要查询的字符

    /**
     * Returning null reports no validation errors, so every submission reaches the action.
     */
    public ActionErrors validate(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
        return null;
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest httpServletRequest) {
    	
    }

    public String getParamClassName() {
        return paramClassName;
    }

	public void setParamClassName(String paramClassName) {
		this.paramClassName = StringUtil.trim(paramClassName);
	}
	
	public String getParentParamId() {
        return parentParamId;
    }

	public void setParentParamId(String parentParamId) {
		this.parentParamId = StringUtil.trim(parentParamId);
	}
	
    public String getOperFlag() {
        return operFlag;
    }

	public void setOperFlag(String operFlag) {
		this.operFlag = StringUtil.trim(operFlag);
	}
	
	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = StringUtil.trim(groupId);
	}

	/**
	 * @return the groupTreeSearch
	 */
	public boolean isGroupTreeSearch() {
		return groupTreeSearch;
	}

	/**
	 * @return the queryStr
	 */
	public String getQueryStr() {
		return queryStr;
	}

	/**
	 * @param groupTreeSearch
	 *            the groupTreeSearch to set
	 */
	public void setGroupTreeSearch(boolean groupTreeSearch) {
		this.groupTreeSearch = groupTreeSearch;
	}

	/**
	 * @param queryStr
	 *            要查询的字符
	 */
	public void setQueryStr(String queryStr) {
		this.queryStr = StringUtil.trim(queryStr);
	}

}
