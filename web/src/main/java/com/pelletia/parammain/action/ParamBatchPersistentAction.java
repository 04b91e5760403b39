/*
 * Saves a batch of new parameters of one class, with their extension values, in a single
 * transaction. execute reads parallel arrays from ParamBatchDetailActionForm and saves one
 * BaseParam per entry of the name array, all under the same class and parent. It then saves one
 * ParamExtvalue per extension field and row, using the ids and groups the saved parameters report.
 * An IllegalCodeException rolls back and returns to the entry page; any other exception rolls back
 * and forwards to failure.
 */
package com.pelletia.parammain.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.exception.DataAccessException;
import com.pelletia.parammain.IllegalCodeException;
import com.pelletia.parammain.Param;
import com.pelletia.parammain.ParamClass;
import com.pelletia.parammain.ParamExtfield;
import com.pelletia.parammain.base.BaseParam;
import com.pelletia.parammain.base.BaseParamClass;
import com.pelletia.parammain.dao.ParamExtvalue;
import com.pelletia.parammain.util.ParamLogger;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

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
 * <p>Title: 批量添加参数的Action</p>
 * <p>Description: 批量添加参数的Action</p>
 */

public class ParamBatchPersistentAction
    extends Action {
    public ParamBatchPersistentAction() {
    }

    public ActionForward execute(ActionMapping actionMapping,
                                 ActionForm form,
                                 HttpServletRequest req,
                                 HttpServletResponse resp) {
        ParamBatchDetailActionForm paramDetailActionForm = (ParamBatchDetailActionForm) form;

        //获取当前用户
    	RBACRequestContext rbacRequest = WebRBACRequestContext
				.getRBACRequestContext(req);
		User user = rbacRequest.getRequestUser();
		//父参数Id
		String paramParentId = paramDetailActionForm.getParamParentId();
		//参数类类型Id
		String paramClassId = paramDetailActionForm.getParamClassId();
		//批量操作参数名称
		String[] name = paramDetailActionForm.getName();
		//批量操作参数代码
		String[] code = paramDetailActionForm.getCode();
		//批量操作参数助记符
		String[] briefName = paramDetailActionForm.getBriefName();
		//批量操作参数分组ID
		String[] groupId = paramDetailActionForm.getGroupId();
		//不需要页面输入参数标识，保存时由系统自动产生
		String[] paramId = new String[name.length];
		//如果前台没有进行设定参数分组，需要将其设置成与name对应的数组
		if(groupId==null){
			// Without submitted groups, an array of nulls of the same length is used, so each
			// row's slot can later receive the group the saved parameter reports.
			groupId = new String[name.length];
		}
		//批量操作参数详细说明
		String[] description = paramDetailActionForm.getDescription();
		//批量操作参数有效性标志
		boolean[] valid = paramDetailActionForm.getValid();
		//声明一个参数类型实例
		ParamClass paramClass = null;
		// Rows are saved before extension values because each value needs the id produced by
		// saving its parameter.
		try {
			//在事务控制下进行信息的保存
			TransactionManager.beginTransaction();
			//获取参数类型
			paramClass = BaseParamClass.getParamClass(paramClassId);
			//将批量操作的参数信息进行保存
			for(int i=0;i<name.length;i++){
				Param param = new BaseParam();
				//参数类Id(参数类)
				param.setClassId(paramClassId);
				param.setBriefName(briefName[i]);
				// Codes are optional; when the array is absent, setCode is skipped for every row.
				if(code!=null){
					param.setCode(code[i]);
				}
				param.setDescription(description[i]);
				if(groupId!=null){
					param.setGroupId(groupId[i]);
				}
				param.setName(name[i]);
				param.setParentId(paramParentId);
				param.setValid(valid[i]);
				//更新用户即为当前系统用户
				param.setUserId(user.getId());
				param.save();
				//主键系统自动生成
				paramId[i] = param.getId();
				// The group is read back after save rather than kept from the request, so the
				// extension values below are stored under whatever group the parameter ended up
				// with.
				groupId[i] = param.getGroupId();
			}
			// 保存扩展属性值
			// 获得此参数类型下的扩展属性
			Iterator it = paramClass.getParamExtfields();
			ParamExtfield extField;
			ParamExtvalue paramExtvalue;
			while (it.hasNext()) {
				// 取出页面上的字段值
				extField = (ParamExtfield) it.next();
				// Each field is saved for every row, so 2 fields and 3 rows produce 6 values.
				for(int j=0;j<paramId.length;j++){
					// The key follows the page's input naming: field name, then row index, each
					// followed by an underscore, so field color at row 2 gives color_2_. A missing
					// key yields a null value, which is still passed on and saved.
					String fieldNameStr = new StringBuffer(String.valueOf(extField.getName())).append("_").append(j).append("_").
									toString();
					String extValue = (String) paramDetailActionForm
							.getValue(fieldNameStr);
					// 设置扩展变量
					paramExtvalue = new ParamExtvalue(
							paramId[j], extField.getId(),
							groupId[j], extValue);
					// 保存到数据库
					paramExtvalue.save();
				}
			}
            //提交事务
			TransactionManager.commitTransaction();
			//设置显示扩展属性的迭代器
			paramDetailActionForm.setCaptionExtfield(paramClass
					.getParamExtfields());
			//设置在页面上进行输入的扩展属性迭代器
			paramDetailActionForm.setExtfield(paramClass.getParamExtfields());
			//设置当前参数实例的参数类
			paramDetailActionForm.setParamClass(paramClass);
			//放置保存成功信息
            ActionError actionError = new ActionError("com.pelletia.parammain.saveSuccess");
            // The success notice is stored through saveErrors under the message key.
            ActionErrors actionErrors = new ActionErrors();
            actionErrors.add("message", actionError);
            saveErrors(req, actionErrors);
            //转入添加页面
            return actionMapping.findForward("success");

        } catch (Exception ex) {
			//回滚事务
			try {
				// Rollback runs for every exception, including failures from the lookups inside
				// the try; a rollback failure is only logged, so the error forward still happens.
				TransactionManager.rollbackTransaction();
			} catch (DataAccessException e1) {
				ParamLogger.getParamLogger().writeToLog(e1);
			}
            //放置错误信息
            ActionError actionError = new ActionError("com.pelletia.parammain.proccessError");
            ActionErrors actionErrors = new ActionErrors();
            // An illegal code sends the user back to the entry page through detailQuery with its
            // own message; every other exception goes to failure.
            if (ex instanceof IllegalCodeException) {
                actionError = new ActionError("com.pelletia.parammain.illegalCode");
                actionErrors.add("processError", actionError);
                saveErrors(req, actionErrors);
                //如果数据发生异常放入日志
                ParamLogger.getParamLogger().writeToLog(ex);
                //转入新增页面
                return actionMapping.findForward("detailQuery");
            } else {
                actionErrors.add("processError", actionError);
                saveErrors(req, actionErrors);
                //如果数据发生异常放入日志
                ParamLogger.getParamLogger().writeToLog(ex);
                return actionMapping.findForward("failure");
            }
        }

    }
}
