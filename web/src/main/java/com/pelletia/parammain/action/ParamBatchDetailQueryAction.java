/*
 * Prepares the batch entry page. execute finds the parameter class directly from the class id or,
 * when that id is empty, from the class of the parent parameter. It then loads the class's
 * extension fields into ParamBatchDetailActionForm and forwards to success. A ParamException is
 * logged, reported as a process error and forwarded to failure.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamException;
import com.pelletia.parammain.base.BaseParam;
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
 * <p>Title: 详细查询参数的Action</p>
 * <p>Description: 详细查询参数的Action</p>
 */

public class ParamBatchDetailQueryAction
    extends Action {
    public ParamBatchDetailQueryAction() {
    }

    public ActionForward execute(ActionMapping actionMapping,
                                 ActionForm form,
                                 HttpServletRequest req,
                                 HttpServletResponse resp) {
        ParamBatchDetailActionForm paramDetailActionForm = (ParamBatchDetailActionForm) form;
        //父参数Id
        String paramParentId = paramDetailActionForm.getParamParentId();
        //参数类类型Id
        String paramClassId = paramDetailActionForm.getParamClassId();
        ParamClass paramClass = null;
        try {
            //首先判断是否是添加顶层参数
            if (!paramClassId.equals("")) {
                // A class id takes priority; the parent id is consulted only when the class id is
                // empty.
                paramClass = BaseParamClass.getParamClass(paramClassId);
            } else {
                //如果父参数Id不为空，获得其父参数的信息
                //获取原父参数
                if (!paramParentId.equals("")) {
                    Param paramParent = BaseParam.getParam(paramParentId);
                    //父参数类型名称,即当前参数的参数类
                    paramClass = paramParent.getParamClass();
                }
            }
            //如果存在扩展属性
            if (paramClass.getParamExtfields().hasNext()) {
                // getParamExtfields is called three times because each iterator can be consumed
                // once: one for this test, one for captions and one for inputs.
                paramDetailActionForm.setHasExtfields(true);
            }
            //设置显示扩展属性的迭代器
			paramDetailActionForm.setCaptionExtfield(paramClass.getParamExtfields());
            //设置在页面上进行输入的扩展属性迭代器
			paramDetailActionForm.setExtfield(paramClass.getParamExtfields());
            //设置当前参数实例的参数类
			paramDetailActionForm.setParamClass(paramClass);
            // Writing the resolved id back lets the save step, which loads the class by this id,
            // work even when the page was reached through a parent id.
            paramDetailActionForm.setParamClassId(paramClass.getId());
            //转入添加页面
            return actionMapping.findForward("success");
        } catch (ParamException pe) {
            //放置错误信息
            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("processError", actionError);
            saveErrors(req, actionErrors);
            //如果数据发生异常放入日志
            ParamLogger.getParamLogger().writeToLog(pe);
            return actionMapping.findForward("failure");
        }
    }
}
