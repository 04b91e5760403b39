/*
 * Struts form for one template registration record, holding it next to the paging state inherited
 * from PaginationActionForm.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.TemplateRegInfo;
import com.pelletia.eform.service.base.XsnTemplateRegInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class TemplateRegInfoDetailForm extends PaginationActionForm {
	private TemplateRegInfo templateRegInfo;
	
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);
		// Each reset gives a new empty XsnTemplateRegInfo for request values to fill.
		templateRegInfo = new XsnTemplateRegInfo();
	}
	
	public TemplateRegInfo getTemplateRegInfo() {
		return templateRegInfo;
	}

	public void setTemplateRegInfo(TemplateRegInfo templateRegInfo) {
		this.templateRegInfo = templateRegInfo;
	}
}
