package com.pelletia.parammain.action;

import com.pelletia.parammain.base.BaseParamClass;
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
 * 参数扩展属性列表查询Action
 *
 */
public class ParamExtfieldListQueryAction extends Action {
  /**
   * 参数扩展属性列表查询
   * 
   * @param actionMapping The ActionMapping used to select this instance
   * @param actionForm The optional ActionForm bean for this request (if any)
   * @param httpServletRequest The HTTP request we are processing
   * @param httpServletResponse The HTTP response we are creating
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
  	ParamExtfieldListActionForm form = (ParamExtfieldListActionForm) actionForm;
    try {
    	String paramClassId = form.getParamClassId();
      if(!paramClassId.equals(""))
      {
      	form.setParamExtfields(BaseParamClass.getParamClass(paramClassId).getParamExtfields());
      }
      //返回成功信息
      return actionMapping.findForward("success");
    }
    catch (Exception ex) {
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
