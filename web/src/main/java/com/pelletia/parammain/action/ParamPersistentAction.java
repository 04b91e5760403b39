/*
 * Saves one parameter from the detail form, plus any extension field values, inside a single
 * transaction. execute begins the transaction and saves the BaseParam taken from the form. When
 * the form says extension fields exist, it builds ParamExtvalue rows from the multipart text
 * fields and writes them through the param. It then puts the saved param and its directory back on
 * the form and commits. On any exception it rolls back, then forwards to "detailQuery" for an
 * IllegalCodeException and to "failure" for anything else.
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.parammain.IllegalCodeException;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.parammain.util.ParamLogger;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 参数持久化Action，可以完成参数的修改和添加
 * 
 */
public class ParamPersistentAction extends Action
{

    public ParamPersistentAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
    {
        // 将表单转化为参数项属性表单
        ParamDetailActionForm paramDetailActionForm = (ParamDetailActionForm) actionForm;
        // This placeholder is replaced by the form's own param inside the try and is never saved
        // itself.
        BaseParam param = new BaseParam();

        // The transaction starts before save, so the param and its extension values are committed
        // or rolled back together.
        try
        {
            // 开启事务
            TransactionManager.beginTransaction();
            // 从表单中取出参数对象
            param = (BaseParam) paramDetailActionForm.getParam();
            // 保存参数对象
            param.save();
            
            //判断是否有扩展属性
            if (paramDetailActionForm.isHasExtfields())
            {
                //保存扩展属性值
                Map texts = actionForm.getMultipartRequestHandler().getTextElements();
                                
                // The multipart text map holds String arrays per field name. extfieldId and value
                // are read in parallel, index i of one matching index i of the other, and the loop
                // runs over fieldIds, so values must be at least as long.
                String[] fieldIds = (String[])texts.get("extfieldId");
                String[] values = (String[])texts.get("value");
                                                
                ArrayList paramExtvalues = new ArrayList();
                for (int i = 0; i < fieldIds.length; i++)
                {
                    // Each row takes the param's id and group id as they stand after save() above.
                    ParamExtvalue paramExtvalue = new ParamExtvalue(param.getId(),fieldIds[i],param.getGroupId(),values[i]);
                    paramExtvalues.add(paramExtvalue);
                }
                                
                // The list is iterated twice: one iterator is consumed by saveParamExtvalues and a
                // fresh one is handed to the form for redisplay.
                param.saveParamExtvalues(paramExtvalues.iterator());
                
                //回显
                paramDetailActionForm.setParamExtvalues(paramExtvalues.iterator());
                
            }            
            
            //将保存后的参数放回表单
            paramDetailActionForm.setParam(param);
            //设置参数目录，以便重新载入相关描述信息
            paramDetailActionForm.setParamClass(param.getParamClass());
            // 提交事务
            TransactionManager.commitTransaction();
            // 设置提示信息
            ActionError actionError = new ActionError("com.pelletia.parammain.saveSuccess");
            // The success notice travels through saveErrors under the message key, so the page
            // shows it with the same error tags as failures.
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("message", actionError);
            saveErrors(httpServletRequest, actionErrors);
            return actionMapping.findForward("success");
        } catch (Exception ex)
        {
            // 将事务回滚
            try
            {
                // A rollback failure is only logged, so the original exception still decides the
                // message and forward below.
                TransactionManager.rollbackTransaction();
            } catch (Exception transactionEx)
            {
                // 记录日志
                ParamLogger.getParamLogger().writeToLog(transactionEx);
            }

            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            // An illegal code sends the user back to detailQuery with the illegalCode message
            // instead of the generic processError one.
            if (ex instanceof IllegalCodeException)
            {
                //参数编码不合法
                actionError = new ActionError("com.pelletia.parammain.illegalCode");
                actionErrors.add("processError", actionError);
                saveErrors(httpServletRequest, actionErrors);
                // 记录日志
                ParamLogger.getParamLogger().writeToLog(ex);
                return actionMapping.findForward("detailQuery");
            }
            actionErrors.add("processError", actionError);
            saveErrors(httpServletRequest, actionErrors);
            // 记录日志
            ParamLogger.getParamLogger().writeToLog(ex);
            return actionMapping.findForward("failure");
        }
    }
}
