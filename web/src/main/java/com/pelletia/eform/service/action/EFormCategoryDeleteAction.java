/*
 * Deletes each eform category whose id the detail form submitted, loading it through
 * EFormCategoryHome and removing it, then queues a success or failure message and forwards to
 * match.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormCategoryHome;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EFormCategoryDeleteAction extends BaseAction
{
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		EFormCategoryDetailActionForm eformCategoryDetailActionForm = (EFormCategoryDetailActionForm)form;
		String forward = "success";

		String[] deleteIds = eformCategoryDetailActionForm.getDeleteIds();

		try
		{
		    // The loop stops at the first lookup or removal that throws, and categories removed
		    // before it are not restored here. A null id array also ends in the failure path.
		    for(int i = 0; i< deleteIds.length; i++)
            {
		        EFormCategory eformCategory = EFormCategoryHome.getInstance().get(deleteIds[i]);
		        eformCategory.remove();
            }
			printSuccess(request, "", "com.pelletia.tais.delesuccess");
		} catch(Exception e)
		{
			forward = "failure";
			printErrors(request, "", "com.pelletia.tais.delefailed", "");
			log.error(new StringBuffer("删除失败:").append(e).toString());
		}

		return (mapping.findForward(forward));
	}
}
