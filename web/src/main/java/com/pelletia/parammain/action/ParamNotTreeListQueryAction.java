/*
 * Serves a paged, flat (non-tree) list of the parameters in one named parameter directory. The
 * form supplies the directory name, group id, group-tree flag, fuzzy-match text and page
 * condition. execute resolves the directory through BaseParamClass and asks it for one page of
 * params. It then stores the PageResult back on the form and forwards to "success". Any exception
 * from the lookup or query is logged, recorded as a processError message and routed to "failure".
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;
import com.pelletia.util.page.PageResult;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 参数列表查询Action，查询方式为非树结构方式
 * 
 */
public class ParamNotTreeListQueryAction extends Action
{

    public ParamNotTreeListQueryAction()
    {

    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        //获取当前用户信息
        User user = WebRBACRequestContext.getRBACRequestContext(httpServletRequest).getRequestUser();

        // 将Form转化为参数列表ActionForm
        ParamNotTreeListActionForm paramListActionForm = (ParamNotTreeListActionForm) actionForm;
        // 获得参数目录名称
        String paramClassName = paramListActionForm.getParamClassName();
        // 获取Form中的组Id
        String groupId = paramListActionForm.getGroupId();
        // Form中未指定组Id时使用当前用户的GroupId
        if (groupId.equals(""))
        {
            // Only an exactly empty group id falls back to the current user's group, and the
            // resulting value is used only when the directory is scoped.
            groupId = user.getGroupId();
        }
        // 是否根据组树查找
        boolean groupTreeSearch = paramListActionForm.isGroupTreeSearch();
        // 获得模糊字符串
        String likeName = paramListActionForm.getLikeName();
        // 未指定参数目录时列表为空
        PageResult params = new PageResult();
        // Starts as an empty page, so the form still receives a non-null result with an empty
        // iterator when no directory name is given.
        params.setPageIterator(new ArrayList().iterator());
        // 参数目录
        ParamClass paramClass = null;
        try
        {
            // 未指定参数目录时不查询参数
            if (!paramClassName.equals(""))
            {
                // For a scoped directory the params are filtered by groupId. Otherwise an empty
                // group string is passed, so the group chosen above has no effect. The page
                // condition, tree flag and like text apply either way.
                paramClass = BaseParamClass.getParamClassByName(paramClassName);

                // 判断参数目录是否涉及范围
                if (paramClass.isScope())
                {
                    // 参数目录对范围已定义，按组列出参数目录中的参数
                    params = paramClass.getParams(groupId, paramListActionForm
                            .getPageCondition(), groupTreeSearch, likeName);
                } else
                //参数目录对范围未定义
                {
                    // 列出参数目录下的所有参数
                    params = paramClass.getParams("", paramListActionForm.getPageCondition(), groupTreeSearch, likeName);
                }
            }

            paramListActionForm.setPageResult(params);
            return actionMapping.findForward("success");
        } catch (Exception ex)
        {
            // On failure the form's page result is not set. The error is stored under the
            // processError key, so the failure page can show it with the Struts error tags.
            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(httpServletRequest, actionErrors);
            // 记录日志
            ParamLogger.getParamLogger().writeToLog(ex);
            return actionMapping.findForward("failure");
        }

    }
}
