/*
 * Loads one level of a parameter tree for a selection view. With a directory name, it lists either
 * the directory's root params or, given a param code, that param's siblings and its ancestor path.
 * Without a directory name but with a param id, it lists that param's children. The chosen
 * directory and iterator are placed on the ParamListActionForm before forwarding to "success".
 * Otherwise it forwards to "failure" with a logged processError message.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.util.ParamLogger;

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

public class ParamSelectQueryAction extends Action
{
    public ParamSelectQueryAction()
    {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        // 将ActionForm转换为ParamListActionForm
        ParamListActionForm paramListActionForm = (ParamListActionForm) actionForm;
        //获取参数目录
        String paramClassName = paramListActionForm.getParamClassName();
        //获得参数Id
        String paramId = paramListActionForm.getParamId();

        // Both stay null when directory name and param id are both empty, and the form then
        // receives nulls.
        Iterator params = null;
        ParamClass paramClass = null;

        try
        {
            // 指定了参数目录时按参数目录查询
            if (!"".equals(paramClassName))
            {
                paramClass = BaseParamClass.getParamClassByName(paramClassName);
                if (paramClass != null)
                {
                    // 若果是查询某一参数目录下的所有顶层参数
                    if ("".equals(paramListActionForm.getParamCode()))
                    {
                        // 查询所有顶层参数
                        params = paramClass.getRootParams();
                    } else
                    {
                        // 如果参数Code存在
                        Param param = null;
                        try
                        {
                            // Any Throwable in this block, such as a failed code lookup or a null
                            // returned along the way, falls back to listing the directory's root
                            // params.
                            param = paramClass.getParamByCode(paramListActionForm.getParamCode());
                            // 设置当前参数及其所有祖先参数
                            paramListActionForm.setCurrentParamAndAncestors(param.getPath(false));
                            // 获得指定参数的同级参数
                            params = param.getParent().getChildren();
                        } 
                        catch (Throwable ex)
                        {
                            params = paramClass.getRootParams();
                        }
                    }
                } else
                {
                    // An unknown directory name yields an empty list and a new BaseParamClass, so
                    // the form never gets a null directory on this branch.
                    params = new ArrayList().iterator();
                    paramClass = new BaseParamClass();
                }
            }
            // 若果参数目录不存在，参数Id存在
            else if (!paramId.equals(""))
            {
                // Unlike the code branch, a failure here is not caught locally and ends at the
                // failure forward.
                Param param = BaseParam.getParam(paramId);
                params = param.getChildren();
                paramClass = param.getParamClass();
                paramListActionForm.setCurrentParamAndAncestors(param.getPath(true));
            }
            paramListActionForm.setParamClass(paramClass);
            paramListActionForm.setParams(params);
            return actionMapping.findForward("success");
        } 
        catch (Exception ex)
        {
            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(httpServletRequest, actionErrors);
            ParamLogger.getParamLogger().writeToLog(ex);
            return actionMapping.findForward("failure");
        }
    }

}
