/*
 * Struts form for the template registration list: it holds the page of records, the ids chosen for
 * deletion, and two trimmed filter values on top of the inherited paging state.
 */
package com.pelletia.eform.service.action;

import com.pelletia.util.StringUtil;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class TemplateRegInfoListForm extends PaginationActionForm {
	private Iterator templateRegInfos = null;
	
	private String[] deleteIds = null;
	
	private String templateFileName = "";
	
	private String eformCategoryId;
	
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    	super.reset(mapping, request);
    	// Only the category filter is cleared on reset; templateRegInfos, deleteIds and
    	// templateFileName keep the values they were last set to.
    	eformCategoryId = "";
    }

	public Iterator getTemplateRegInfos() {
		return templateRegInfos;
	}

	public void setTemplateRegInfos(Iterator templateRegInfos) {
		this.templateRegInfos = templateRegInfos;
	}

	public void setDeleteIds(String[] deleteIds) {
		this.deleteIds = deleteIds;
	}

	public String[] getDeleteIds() {
		return deleteIds;
	}
	
	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		// Input is trimmed here, so the getter returns trimmed text.
		this.templateFileName = StringUtil.trim(templateFileName);
	}

	public String getEformCategoryId() {
		return eformCategoryId;
	}

	public void setEformCategoryId(String eformCategoryId) {
		this.eformCategoryId = StringUtil.trim(eformCategoryId);
	}

}
