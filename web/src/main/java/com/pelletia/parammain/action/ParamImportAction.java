package com.pelletia.parammain.action;

import com.pelletia.parammain.util.ParamImportUtil;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 参数描述的导入的方法
 * 
 */
public class ParamImportAction extends Action
{

  /**
   * 参数描述的导入的方法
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
    ParamImportActionForm pForm = (ParamImportActionForm) actionForm;

    RBACRequestContext requestContext = WebRBACRequestContext.getRBACRequestContext(httpServletRequest);
    User user = requestContext.getRequestUser();
    String pathStr = pForm.getPath();
    if(pathStr != null && !"".equals(pathStr)){
      PrintWriter out = null;
      try{
        httpServletResponse.setContentType("text/html; charset=GBK");
        out = httpServletResponse.getWriter();
      } catch(IOException ioe){
        ParamLogger.getParamLogger().writeToLog(ioe);
      }
      // 导入结果直接写入响应，不再转发
      ParamImportUtil.importParams(pathStr, user, out);
      return null;
    } else {
      return actionMapping.findForward("success");
    }
  }

}
