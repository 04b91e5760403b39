/*
 * Saves the role held by a RoleDetailActionForm inside one transaction and reports the outcome
 * through Struts messages. On success the transaction is committed and a rolePersistentSuccess
 * message is saved under processSuccess before the "success" forward. On any exception a rollback
 * is attempted and a processError message leads to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.util.RBACLog;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 角色持久化.
 */
public class RolePersistentAction extends Action {
	/**
	 * 角色持久化处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {

		RoleDetailActionForm persistentForm = (RoleDetailActionForm) form;
		String key = "success";
		try {
			TransactionManager.beginTransaction();
			persistentForm.getRole().save();
			// The id is read only after save, so the form carries the id the role has once stored.
			persistentForm.setRoleId(persistentForm.getRole().getId());

			//commit connection
			TransactionManager.commitTransaction();

			ActionError error = new ActionError("com.pelletia.rbac.rolePersistentSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);

			return mapping.findForward(key);
		} catch (Exception e) {
			//rollback connection
			try {
				// A failed rollback is only logged, so the original exception still produces the
				// error message and forward.
				TransactionManager.rollbackTransaction();
			} catch (Exception ex) {
				RBACLog.getRBACLog().writeToLog(ex);
			}

			RBACLog.getRBACLog().writeToLog(e);
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);

			RBACLog.getRBACLog().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
