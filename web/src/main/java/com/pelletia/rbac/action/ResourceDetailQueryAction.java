/*
 * Prepares a resource for the detail page. A non-blank resourceId loads that resource. Otherwise a
 * new one is created: a root resource of the form's group when parentResourceId is empty, or a
 * child of the named parent. In each case the form then takes its group id and group name from the
 * resource's own group and stores the resource before "success". Any exception queues a generic
 * error under "processError", is logged and yields "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 显示资源详细信息基本操作类，
 * 该类主要实现查询指定的ID的资源。
 */
public class ResourceDetailQueryAction extends Action {
    public ResourceDetailQueryAction() {
        super();
    }

	public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
		HttpServletRequest request, HttpServletResponse response) {
		ResourceDetailActionForm queryDetailActionForm = (ResourceDetailActionForm)actionForm;

		//从上次操作中得到组id（即为新建资源时的所属组ID）
		String groupId = queryDetailActionForm.getGroupId();
		//	从上次操作中得到资源ID，为空表示一个新的资源。
        String resourceId = queryDetailActionForm.getResourceId();
      		
       	try {
			Resource resource = null;
	       	// Trimming first means an id of only spaces counts as blank and leads to creating a
	       	// resource.
	       	if(resourceId !=null && !resourceId.trim().equals(""))
	       	{
	       		//使用资源ID取得指定的资源信息
				resource = BaseResource.getResource(resourceId);
	       	}
	       	else
	       	{
            	//如果parentResourceId为空为第一级资源
            	//否认为子资源
            	if(queryDetailActionForm.getParentResourceId().equals(""))
            	{
            		// If the group lookup returns null, this call throws NullPointerException and
            		// the catch block returns "failure".
            		resource = BaseGroup.getGroup(groupId).createRootResource("");
            	}
            	else
            	{
            		//此时parentResourceId为所点击的父资源的ID，创建此父资源的子资源
            		resource = BaseResource.getResource(queryDetailActionForm.getParentResourceId()).createChild("");
            	}
	       	}
			// Overwrites the submitted groupId with the resource's own group, so a loaded or child
			// resource shows its real group whatever groupId the request held.
			queryDetailActionForm.setGroupId(resource.getGroupId());
			String groupName = (BaseGroup.getGroup(resource.getGroupId())).getName();
			queryDetailActionForm.setGroupName(groupName);
                       			
	  		// 把从数据库得到的数据 放入到formbean供页面显示
           queryDetailActionForm.setResource(resource);

			return mapping.findForward("success");
        }
        catch(Exception e)
        {
        	//	 Report the error using the appropriate name and ID.
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError",error);
			saveErrors( request, errors );        	
			
			RBACLog.getRBACLog().writeToLog(e);
			RBACLog.getRBACLog().writeToLog(e);
			
			// Reached for failures in lookup, creation or the group-name fetch alike, since they
			// share this one catch block.
			return mapping.findForward("failure");
     	}
	}

}
