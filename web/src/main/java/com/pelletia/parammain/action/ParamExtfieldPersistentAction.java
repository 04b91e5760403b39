package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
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
 * 参数节点扩展属性持久化Action
 *
 */
public class ParamExtfieldPersistentAction extends Action {
  /**
   * 参数节点扩展属性持久化
   * 
   * @param actionMapping The ActionMapping used to select this instance
   * @param actionForm The optional ActionForm bean for this request (if any)
   * @param httpServletRequest The HTTP request we are processing
   * @param httpServletResponse The HTTP response we are creating
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
  	ParamExtfieldDetailActionForm fm = (ParamExtfieldDetailActionForm) actionForm;
    BaseParamExtfield paramExtfield=new BaseParamExtfield();
    try {
    	//开始事务处理
    	TransactionManager.beginTransaction();
      paramExtfield = (BaseParamExtfield)fm.getParamExtfield();
      paramExtfield.save();
      fm.setParamExtfield(paramExtfield);
      TransactionManager.commitTransaction();//提交事务
      //返回成功信息
      ActionError ae = new ActionError("com.pelletia.parammain.saveSuccess");
      ActionErrors actionErrors = new ActionErrors();
      actionErrors.add("message", ae);
      saveErrors(httpServletRequest, actionErrors);
      return actionMapping.findForward("success");
    }
    catch (Exception ex) {
    	try
    	{
    		//回滚事务
    	  TransactionManager.rollbackTransaction();
      }
    	catch(Exception ex1){
    		ParamLogger.getParamLogger().writeToLog(ex1);    		
    	}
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
