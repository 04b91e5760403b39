/*
 * Struts action that either redirects to the forum login page or registers a new forum user. A
 * registration saves a user placed in the forum user group, together with a profile that shares
 * the user's id. The birth date string is parsed before anything is saved, so a malformed date
 * stops the registration with nothing written. A duplicate login name returns to the success
 * forward with a field error; other failures are logged and go to failure.
 */
package com.pelletia.message.action;

import com.pelletia.message.base.BaseUserProfile;
import com.pelletia.message.config.MessageConfig;
import com.pelletia.rbac.base.BaseUser;
import com.pelletia.rbac.base.IllegalLoginNameException;
import com.pelletia.rbac.util.RBACLog;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>Description: 往数据库中添加一个论坛用户的处理流程</p>
 */

public class ForumUserRegisterAction extends Action {
	
	public ForumUserRegisterAction(){
		
	}

	public ActionForward execute(
        ActionMapping actionmapping,
        ActionForm actionform,
        HttpServletRequest httpservletrequest,
        HttpServletResponse httpservletresponse) {

		ForumUserRegisterActionForm lActionForm = 
			(ForumUserRegisterActionForm)actionform;
        
    	// The forum group id comes from the message configuration and is used both in the login
    	// redirect and as the new user's group.
    	String lGetForumUserId = MessageConfig.getMessageConfig().getForumUserGroupId();

        // An operation parameter equal to login skips registration and forwards straight to the
        // login page, with the group id in the query string.
        if((httpservletrequest.getParameter("operation") != null) && (httpservletrequest.getParameter("operation").equals("login"))){
            return new ActionForward("/templet/forumLogin.jsp?groupId="+lGetForumUserId);
        }
		// The form's user and profile must be BaseUser and BaseUserProfile instances, or the casts
		// below fail.
		try {		

	        // SimpleDateFormat is lenient by default, so 2001-13-01 rolls over to January 2002
	        // instead of failing; only text that doesn't fit the pattern throws.
	        java.util.Date lUserBirth = new SimpleDateFormat("yyyy-MM-dd").parse(lActionForm.getUserBirthStr());
	        //设置用户组ＩＤ为论坛用户组的ＩＤ
	        ((BaseUser)lActionForm.getUser()).setGroupId(lGetForumUserId);
	        ((BaseUser)lActionForm.getUser()).save();      
	        
	        ((BaseUserProfile)lActionForm.getUserProfile()).setId(lActionForm.getUser().getId());
	        ((BaseUserProfile)lActionForm.getUserProfile()).setBirth(lUserBirth);
	        ((BaseUserProfile)lActionForm.getUserProfile()).save();
			
			//提交成功信息
            ActionError lActionSuccess = 
                new ActionError("com.pelletia.rbac.userPersistentSuccess");
            // The success notice is delivered through the error channel under processSuccess.
            ActionErrors lActionSuccesses = new ActionErrors();
            lActionSuccesses.add("processSuccess", lActionSuccess);
            saveErrors(httpservletrequest, lActionSuccesses);

			return actionmapping.findForward("success");
		}catch (Throwable e) {
			//登录名重复时提示用户
			if(e instanceof IllegalLoginNameException){		    	
				// A duplicate login name is reported under the loginName field and sent back
				// through the success forward rather than failure.
				ActionErrors handleErrors = new ActionErrors();
				handleErrors.add("loginName", new ActionError("com.pelletia.rbac.loginNameDuplicate"));
				saveErrors(httpservletrequest, handleErrors);    
				return(actionmapping.findForward("success"));
			}
			
			//发生异常，记入到日志
			RBACLog.getRBACLog().writeToLog(e);
			//系统内部处理错误
			ActionError lActionError =
				new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors lActionErrors = new ActionErrors();
			lActionErrors.add("processError", lActionError);
			saveErrors(httpservletrequest, lActionErrors);
			RBACLog.getRBACLog().writeToLog(e);
			return actionmapping.findForward("failure");
		}
	}
}
