package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BasePermission;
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

public class PermissionDetailQueryAction extends Action{
	/**
     * The <code>execute</code> method is called by the
     * <code>ActionServlet</code>and must be implemented by our subclass.
     *
     * @param mapping The ActionMapping used to select this instance
     * @param actionForm  The optional ActionForm bean for this request
     *                    (if any)
     * @param request The HTTP request we are processing
     * @param response    The HTTP response we are producing
     */
	/**
	 *   查询当前用户指定的权限 
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
		HttpServletRequest request, HttpServletResponse response) {
		
		// The form must be a PermissionDetailActionForm, and the cast happens before the try
		// block. A form of the wrong type throws instead of forwarding to "failure".
		PermissionDetailActionForm queryDetailActionForm = (PermissionDetailActionForm)actionForm;
 
		//从上次操作中得到资源ID,将作为新建权限时的资源ID
        String resourceId = queryDetailActionForm.getResourceId();
        
        // 获得当前权限的ID
        String permissionId = queryDetailActionForm.getPermissionId();
        
        try {
        	
        	// This blank permission is kept only when no permission id was given. Otherwise it is
        	// replaced by the loaded permission.
        	BasePermission basePermission = new BasePermission();
            
        	// A null or blank permissionId means a new permission is being created. The new
        	// permission is tied to the resource id carried over from the list page.
        	if(permissionId !=null && !permissionId.trim().equals(""))
        	{            		
//				使用权限ID取得指定的权限信息
				basePermission = (BasePermission)	BasePermission.getPermission(permissionId);
        	}
        	else
            {
           				//设置该权限的资源ID
				basePermission.setResourceId(resourceId);
           	}
        	
        	//  保留权限所属资源的ID及名称供显示界面使用
			queryDetailActionForm.setResourceId(basePermission.getResourceId());        	
			// The resource name is looked up in both branches. An unknown resource id, or a lookup
			// that returns null, ends in the catch and the "failure" forward.
			String resourceName = (BaseResource.getResource(basePermission.getResourceId())).getName();
			queryDetailActionForm.setResourceName(resourceName);	
        	// Put into the formbean for the View to access
        	queryDetailActionForm.setPermission(basePermission);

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
			// No transaction is opened here, so a failure has nothing to roll back.
			return mapping.findForward("failure");
     	}
	}
}
