package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.base.BaseParamExtfield;
import com.pelletia.parammain.util.ParamLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**  
 * 读取扩展属性查询
 *
 */
public class ParamExtfieldDetailQueryAction extends Action
{

 /**
  * 读取扩展属性查询
  * 
  * @param actionMapping The ActionMapping used to select this instance
  * @param actionForm The optional ActionForm bean for this request (if any)
  * @param httpServletRequest The HTTP request we are processing
  * @param httpServletResponse The HTTP response we are creating
  * @return ActionForward
  */
 public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
 {
 	ParamExtfieldDetailActionForm form = (ParamExtfieldDetailActionForm)actionForm;
 	String id = form.getParamExtfieldId();
 	String paramClassId = form.getParamClassId();
 	ParamExtfield paramExtfield = null;
   try
   {
     if (!id.equals(""))
     {
       paramExtfield = BaseParamExtfield.getParamExtfield(id);
     }
     else
     {
     	if (!paramClassId.equals(""))
      { 	
      	//新建一个
      	paramExtfield = BaseParamClass.getParamClass(paramClassId).createParamExtfield("");
      }
     }
     form.setParamExtfield(paramExtfield);
	   //返回成功信息
	   return actionMapping.findForward("success");
   }
   catch (ParamException ex)
   {
     //返回错误信息
     ActionError ae = new ActionError("com.pelletia.parammain.proccessError");
     ActionErrors actionErrors = new ActionErrors();
     actionErrors.add("processError", ae);
     saveErrors(httpServletRequest, actionErrors);
     ParamLogger.getParamLogger().writeToLog(ex);     
     return actionMapping.findForward("failure");
   }
 }
}
