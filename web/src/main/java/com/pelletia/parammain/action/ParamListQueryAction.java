/*
 * Fills ParamListActionForm for the parameter list page. With a class id it loads the class, one
 * page of that class's root parameters and its extended attributes. With a parameter id it loads
 * one page of that parameter's children, its class, the class's extended attributes and the
 * parameter's path. Both queries take the form's group id, page condition and group-tree flag.
 * Results are written to the form only after every lookup succeeds. Any exception queues a
 * "processError" message, is logged, and forwards to "failure".
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 参数或参数节点类列表查询Action
 * 
 * 
 */
public class ParamListQueryAction extends Action
{

  /**
   * 参数或参数节点类列表查询
   * 
   * @param actionMapping
   *          The ActionMapping used to select this instance
   * @param actionForm
   *          The optional ActionForm bean for this request (if any)
   * @param httpServletRequest
   *          The HTTP request we are processing
   * @param httpServletResponse
   *          The HTTP response we are creating
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
  {
    ParamListActionForm pForm = (ParamListActionForm) actionForm;
    String paramClassId = pForm.getParamClassId();
    String id = pForm.getParamId();
    PageResult params = null;
    Iterator paramExtfields = null;
    ParamClass paramClass = null;

    try
    {
      // The class id is checked first. When both ids are set, the parameter id is ignored and no
      // path is stored.
      if (!paramClassId.equals(""))
      {
        paramClass = BaseParamClass.getParamClass(paramClassId);
        params = paramClass.getRootParams(pForm.getGroupId(), pForm.getPageCondition(), pForm.isGroupTreeSearch());
        paramExtfields = paramClass.getParamExtfields();
      }
      else if (!id.equals(""))
      {
        Param param = BaseParam.getParam(id);
        params = param.getChildren(pForm.getGroupId(), pForm.getPageCondition(), pForm.isGroupTreeSearch());
        paramClass = param.getParamClass();
        paramExtfields = paramClass.getParamExtfields();
        // The path is set only in this branch, so in the class-id branch currentParamAndAncestors
        // keeps whatever value the form already had.
        pForm.setCurrentParamAndAncestors(param.getPath(true));//参数路径
      }
      else
      {
        // Thrown on purpose to reuse the catch block. Empty input then gives the same error
        // message and "failure" forward as a failed lookup.
        throw new Exception("paramClassId and paramId are both empty");
      }
      
      pForm.setParamClass(paramClass);
      pForm.setParamExtfields(paramExtfields);
      // The form's getParams falls back to this page result's iterator when no params iterator was
      // set, so this becomes the list the page shows.
      pForm.setPageResult(params);
      //返回成功信息
      return actionMapping.findForward("success");
    }
    catch (Exception ex)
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
