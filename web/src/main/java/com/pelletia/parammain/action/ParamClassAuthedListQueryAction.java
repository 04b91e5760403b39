/*
 * Builds the list of scopes the requesting user may see and puts it on the request under "scopes"
 * as an Iterator for the "success" page. It reads the user from the RBAC request context and walks
 * the scopes granted for the current permission, collecting each one. A scope with an empty id
 * stops the walk, and the children that AuthTypeScopeManager returns for an empty key are used in
 * place of the collected list. Any exception is logged, a processError message is saved and the
 * "failure" forward is returned.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.rbac.AuthTypeScopeManager;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.Scope;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamClassAuthedListQueryAction extends Action {
    public ParamClassAuthedListQueryAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		try {
		    RBACRequestContext requestContext = WebRBACRequestContext.getRBACRequestContext(httpServletRequest);
		    User user = requestContext.getRequestUser();
		    
		    //取授权的所有Scope
		    Iterator iter = user.getScopes(WebRBACRequestContext.getRBACRequestContext(httpServletRequest).getPermission().getRbacPermission());
		    // Holds the granted scopes in the order the user returned them; it is only used when
		    // no scope has an empty id.
		    ArrayList typeScopes = new ArrayList();
		    //单位 授权范围 特例
		    Iterator unitScopeList = null;
		    while(iter.hasNext())
		    {
		        Scope scope = (Scope)iter.next();
		        String scopeid = scope.getId();
		        //全部授权
		        if(scopeid.equals(""))
		        {
		            //全部单位中的部分类
		            AuthTypeScopeManager authTypeScopeManager = new AuthTypeScopeManager();
		            unitScopeList = authTypeScopeManager.getChildren("");
		            // The break leaves any scopes already added to typeScopes unused, because the
		            // manager's children take priority below.
		            break;
		                    
		        }else{
		            //涉及单位结构
		            typeScopes.add(scope);
		        }
		    }
			// A non-null unitScopeList means the empty-id case was hit; both branches store an
			// Iterator, so the page reads either result the same way.
			if(unitScopeList!=null)
			{
			    httpServletRequest.setAttribute("scopes",unitScopeList);
			}else{
			    httpServletRequest.setAttribute("scopes",typeScopes.iterator());
			}
			
			return actionMapping.findForward("success");
	    }
	    catch(Exception e)
	    {
	        ActionError actionError = new ActionError("com.pelletia.message.proccessError");
		    ActionErrors actionErrors = new ActionErrors();
		    actionErrors.add("processError", actionError);
		    this.saveErrors(httpServletRequest, actionErrors);
			ParamLogger.getParamLogger().writeToLog(e);
			return actionMapping.findForward("failure");
	    }
    }
}
