/*
 * Loads a category and its children for the list page: an empty parent id selects the root,
 * otherwise the category with that id is fetched. The category and an iterator over its children
 * go into the form, and any failure queues the query-failed message and forwards to failure.
 */
package com.pelletia.eform.service.action;

import com.pelletia.eform.service.EFormCategory;
import com.pelletia.eform.service.EFormCategoryHome;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EFormCategoryListQueryAction extends BaseAction
{
	public ActionForward execute(
		ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
	{
		EFormCategoryListActionForm eformCategoryListActionForm = (EFormCategoryListActionForm)form;
		//取得db从前台传过来的查询条件的值
		String parentId = eformCategoryListActionForm.getParentId();
		EFormCategory eformCategory = null;
		//缺省值为成功
		String forward = "success";

		try
		{
		    if(parentId.equals(""))
            {
                eformCategory = EFormCategoryHome.getInstance().getRoot();
                // Writing the root's id back means the page sends a concrete id on later requests
                // instead of an empty one.
                eformCategoryListActionForm.setParentId(eformCategory.getId());
            }
            else
                eformCategory = EFormCategoryHome.getInstance().get(parentId);
		    
            eformCategoryListActionForm.setEformCategory(eformCategory);
		    eformCategoryListActionForm.setCategories(eformCategory.getChildren());
		} catch(Exception e)
		{
			forward = "failure";
			printErrors(request, "", "com.pelletia.tais.queryfailed", "");//提示查询失败
			log.error(new StringBuffer("电子表单对象分类：原因如下：").append(e).toString());
		}

		return (mapping.findForward(forward));
	}
}
