/*
 * Struts action that resolves the requested directory like the plain listing does, using the root
 * when no id is given. It fills the ancestor path and the children from a
 * DirectoryScopeAccessController instead of from the directory itself. The permission id comes
 * from the form, or, when that is blank, from the default permission of the logged-in account in
 * the RBAC request context. Failures are logged and sent to the failure forward with a generic
 * error.
 */
package com.pelletia.message.action;

import com.pelletia.message.Directory;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.rbac.DirectoryScopeAccessController;
import com.pelletia.message.util.MessageLogger;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DirectoryListQueryWithAuthAction extends Action {
	
	public DirectoryListQueryWithAuthAction(){		
	}
	
	/**
	 * 根据当前用户信息以及目录的操作权限限制目录信息的显示
	 *
	 */
	public ActionForward execute(
		ActionMapping actionmapping,
		ActionForm actionform,
		HttpServletRequest httpservletrequest,
		HttpServletResponse httpservletresponse) {

        DirectoryListActionForm lActionForm = (DirectoryListActionForm)actionform;
        Directory lDirectory=null;
        Permission lPermission=null;
        String lDirectoryId = lActionForm.getDirectoryId();
        String lPermId = lActionForm.getPermissionId();
        
        try {         	
		    if (lDirectoryId == null || lDirectoryId.equals("")) {
		        //当请求的目录为空（第一次访问）时设置为根目录
		        lDirectory = BaseDirectory.getRootDirectory();
		    }else{
		        //根据请求的目录ＩＤ值得到相应的目录对象
		        lDirectory = BaseDirectory.getDirectory(lDirectoryId);              
		    }           
        
		    //设置当前目录
		    lActionForm.setDirectory(lDirectory); 
		    // Writes back the resolved id, so the root fallback leaves a real id in the form.
		    lActionForm.setDirectoryId(lDirectory.getId());
		    
		    //如果访问者未设置权限ID，则获取系统登陆帐号的缺省权限并执行判断
		    if("".equals(lPermId)){
		    	lPermission = WebRBACRequestContext.getRBACRequestContext(httpservletrequest).getPermission().getRbacPermission();
		    	// When the account has no default permission, lPermId stays empty and is passed to
		    	// the controller as is.
		    	if(lPermission != null){
		    		lPermId = lPermission.getId();
		    	}
		    }    
		    
		    // The controller is built per request from the request, the chosen permission id and
		    // the form's directory type; both lookups below take the directory's id rather than
		    // the directory object.
		    DirectoryScopeAccessController lAuthAccCtr = new DirectoryScopeAccessController(httpservletrequest, lPermId, lActionForm.getDirectoryIssType());
		
		    //得到当前目录的有权访问的父目录
		    lActionForm.setCurrentDirAncestors(lAuthAccCtr.getAuthorizedAncestorDirectories(lDirectory.getId()));
		
		    //得到当前目录下有权访问的所有子目录            
		    lActionForm.setChildren(lAuthAccCtr.getAuthorizedSubDirectories(lDirectory.getId()));
            
            return actionmapping.findForward("success");
        } catch (Exception e) {
            //系统内部处理错误
            ActionError lActionError = 
                new ActionError("com.pelletia.message.proccessError");
            // Shared error path: the generic message goes under processError, the exception goes
            // to the message log, and control goes to the failure forward.
            ActionErrors lActionErrors = new ActionErrors();
            lActionErrors.add("processError", lActionError);
            saveErrors(httpservletrequest, lActionErrors);
            MessageLogger.getMessageLogger().writeToLog(e);
            return actionmapping.findForward("failure");
        }
    }
}
