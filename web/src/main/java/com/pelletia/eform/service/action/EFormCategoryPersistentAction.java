/*
 * Saves the category held in the detail form: its attributes are replaced by the submitted
 * key/value pairs, the user fields are set, and save is called. On success the form gets a fresh
 * attribute iterator for redisplay. Any exception prints a stack trace, queues the modify-failed
 * message and forwards to failure.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.rbac.User;
import com.pelletia.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EFormCategoryPersistentAction extends BaseAction
{
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		String forward = "success";

		try
		{
		    EFormCategoryDetailActionForm eformCategoryDetailActionForm = (EFormCategoryDetailActionForm)form;
            EFormCategory eformCategory = eformCategoryDetailActionForm.getEformCategory();
			
            String[] keys = eformCategoryDetailActionForm.getAttributeKeys(); 
            String[] values = eformCategoryDetailActionForm.getAttributeValues();
			// Clearing first makes the submission the full attribute set, so a pair left out of
			// the form is dropped.
			eformCategory.getAttributes().clear();
			if(keys != null)
			{
				// keys and values are parallel arrays. Keys [a, " ", b] with values [1, 2, 3] give
				// a=1 and b=3 because blank keys are skipped, and a values array shorter than keys
				// throws and fails the save.
				for(int i=0;i<keys.length;i++)
				{
					String key = StringUtil.trim(keys[i]);
					String value = StringUtil.trim(values[i]);
					
					if(!key.equals(""))
						eformCategory.setAttribute(key, value);
				}
			}
			
			User user = super.getCurrentUser(request);
			// The current user is written as creator of a new category and as modifier on every save.
			if(eformCategory.getId().equals(""))
				eformCategory.setCreateUserId(user.getId());
			eformCategory.setModifyUserId(user.getId());
			
			eformCategory.save();
            
			eformCategoryDetailActionForm.setAttributeEntryIterator(eformCategory.getAttributes().entrySet().iterator());
			
			printSuccess(request, "", "com.pelletia.tais.modisuccess");
        } catch(Exception e)
        {
            e.printStackTrace();
            printErrors(request, "", "com.pelletia.tais.modifailed", "");
            forward = "failure";
            log.error(new StringBuffer("保存失败：原因如下").append(e).toString());
        }

        return (mapping.findForward(forward));
	}
}
