/*
 * Prepares ParamDetailActionForm for showing or adding a parameter. A non-empty paramId loads that
 * parameter with its stored extension values and its class. Otherwise, a non-empty paramClassId
 * creates a top-level parameter from the class, or a non-empty paramParentId creates a child of
 * that parameter. In both add cases, one blank ParamExtvalue is built for each extension field of
 * the class, and the current user's id is set on the new parameter. When all three ids are empty,
 * or a ParamException occurs, a processError message is saved and "failure" returned.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.RBACRequestContext;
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

public class ParamDetailQueryAction  extends Action {
    public ParamDetailQueryAction() {
    }

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
		ParamDetailActionForm paramDetailActionForm = (ParamDetailActionForm)actionForm;
		//3个参数
		String paramId = paramDetailActionForm.getParamId();
		String paramParentId = paramDetailActionForm.getParamParentId();
		String paramClassId = paramDetailActionForm.getParamClassId();
		
		// The RBAC context supplies the requesting user, whose id is stamped only on newly created
		// parameters.
		RBACRequestContext requestContext = WebRBACRequestContext.getRBACRequestContext(httpServletRequest);
	    User user = requestContext.getRequestUser();

		//4个输出
		Iterator paramExtvalues = null;
		ParamClass paramClass = null;
		Param param = null;
		boolean hasExtfields = false;
		try
		{
			//编辑参数
			if(!paramId.equals(""))
			{
				// Editing takes priority: when paramId is set, the class and parent ids are
				// ignored.
				param = BaseParam.getParam(paramId);
				paramExtvalues = param.getParamExtvalues();
				paramClass = param.getParamClass();
				//如果paramid=="" and paramParentId!=""则创建子参数
			}
			//添加参数
			else
			{
				//由参数分类创建顶级参数
				if(!paramClassId.equals(""))
				{
					// The class id is checked before the parent id, so a request carrying both
					// creates a top-level parameter.
					paramClass = BaseParamClass.getParamClass(paramClassId);
					param = paramClass.createParam("");
					ArrayList paramExtvaluesOut = new ArrayList();
					//扩展属性
					Iterator paramExtfields = paramClass.getParamExtfields();
					while(paramExtfields.hasNext())
					{
						ParamExtfield paramExtfield = (ParamExtfield)paramExtfields.next();
						// Each blank value carries only the extension field id, with the other
						// three arguments null; a class with three extension fields yields three
						// blank values.
						ParamExtvalue paramExtvalue = new ParamExtvalue(null,paramExtfield.getId(),null,null);
						paramExtvaluesOut.add(paramExtvalue);
					}
					paramExtvalues = paramExtvaluesOut.iterator();
				}
				else
				{
					//有父参数
					if(!paramParentId.equals(""))
					{
						//父参数的属性必须是根据级别和上级创建
						Param paramParent = BaseParam.getParam(paramParentId);
						param = paramParent.createChild("");
						// The child takes its class from the parent, so its extension fields come
						// from the parent's class.
						paramClass = paramParent.getParamClass();
						ArrayList paramExtvaluesOut = new ArrayList();
						//扩展属性
						Iterator paramExtfields = paramClass.getParamExtfields();
						while(paramExtfields.hasNext())
						{
							ParamExtfield paramExtfield = (ParamExtfield)paramExtfields.next();
							ParamExtvalue paramExtvalue = new ParamExtvalue(null,paramExtfield.getId(),null,null);
							paramExtvaluesOut.add(paramExtvalue);
						}
						paramExtvalues = paramExtvaluesOut.iterator();
					}
					else
					{
						// With neither a class nor a parent given there is nothing to add, so the
						// same processError message as a lookup failure is shown.
						ActionErrors actionErrors = new ActionErrors();
						actionErrors.add("processError", new ActionError("com.pelletia.parammain.proccessError"));
						this.saveErrors(httpServletRequest, actionErrors);
						return actionMapping.findForward("failure");
					}
				}
				//添加参数初始化用户名称
				param.setUserId(user.getId());
				
			}
			
			paramDetailActionForm.setParam(param);
			paramDetailActionForm.setParamClass(paramClass);
			paramDetailActionForm.setParamExtvalues(paramExtvalues);
			// hasNext only peeks at the iterator, so the page still receives every value;
			// hasExtfields stays false when the class has no extension fields.
			if(paramExtvalues.hasNext())
			{
				paramDetailActionForm.setHasExtfields(true);
			}
			return actionMapping.findForward("success");
		}
		catch(ParamException e)
		{

			ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
			ActionErrors actionErrors = new ActionErrors();
			actionErrors.add("processError", actionError);
			this.saveErrors(httpServletRequest, actionErrors);
			ParamLogger.getParamLogger().writeToLog(e);
			return actionMapping.findForward("failure");
		}
    }
}
