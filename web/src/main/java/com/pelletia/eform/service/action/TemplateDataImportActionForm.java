/*
 * Struts form for the import action that adds no fields beyond its base form.
 */
package com.pelletia.eform.service.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class TemplateDataImportActionForm extends BaseActionForm{

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		super.reset(mapping, request);		
	
	}

}
