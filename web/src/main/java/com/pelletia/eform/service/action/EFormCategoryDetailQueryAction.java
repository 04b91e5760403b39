/*
 * Prepares the category detail form for display. An update flag loads an existing category and its
 * attribute entries; an add flag builds a new category under the submitted id. Any other flag
 * leaves the form as it is and forwards to success, and a failure queues the query-failed message
 * and forwards to failure.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormCategoryHome;
import com.pelletia.eform.service.base.BaseEFormCategory;
import com.pelletia.rbac.User;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EFormCategoryDetailQueryAction extends BaseAction
{

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		EFormCategoryDetailActionForm bOCategoryDetailActionForm = (EFormCategoryDetailActionForm)form;
		String id = bOCategoryDetailActionForm.getId();

		String operFlag = bOCategoryDetailActionForm.getOperFlag();

		// Read outside the try, so a failure here does not turn into the failure forward.
		User currentUser = super.getCurrentUser(request);
		String userId = currentUser.getId();

		//缺省值为成功
		String forward = "success";
		try
		{

			if(OPERFLAG_UPDATE.equals(operFlag))
			{
				EFormCategory eformCategory = new BaseEFormCategory();
				// An empty id means the root category, so opening the detail page with no id edits
				// the root.
				if(id.equals(""))
					eformCategory = EFormCategoryHome.getInstance().getRoot();
				else
					eformCategory = EFormCategoryHome.getInstance().get(id);
				bOCategoryDetailActionForm.setEformCategory(eformCategory);
				
				bOCategoryDetailActionForm.setAttributeEntryIterator(eformCategory.getAttributes().entrySet().iterator());
			}
			else if(OPERFLAG_ADD.equals(operFlag))
			{
				EFormCategory eformCategory = new BaseEFormCategory();
				// In add mode the submitted id is the parent, and the current user becomes both
				// creator and modifier.
				eformCategory.setParentId(id);
				eformCategory.setCreateUserId(userId);
				eformCategory.setModifyUserId(userId);
				bOCategoryDetailActionForm.setEformCategory(eformCategory);
			}
		} catch(Exception e)
		{
			forward = "failure";
			printErrors(request, "", "com.pelletia.tais.queryfailed", "");
			BaseAction.log.error(new StringBuffer("异常：原因如下").append(e).toString());
		}

		return (mapping.findForward(forward));
	}
}
