/*
 * Deletes the user whose id is in the form's deleteUserId field, inside one transaction. After
 * commit a userDeleteSuccess message is saved under processSuccess and the "success" forward is
 * used. On any exception a rollback is attempted, a processError message is saved, the exception
 * is logged and "failure" is returned.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseUser;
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
 * 用户删除.
 */
public class UserDeleteAction extends Action {
	/**
	 * 用户删除处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {
		UserListActionForm userListActionForm = (UserListActionForm) form;

		try {
			String userId = userListActionForm.getDeleteUserId();
			// The transaction begins before the lookup, so loading and removing the user both run
			// within it and an exception from either is rolled back.
			TransactionManager.beginTransaction();

			User user = BaseUser.getUser(userId);
			user.remove();
			
			TransactionManager.commitTransaction();

			ActionError error = new ActionError("com.pelletia.rbac.userDeleteSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);
			
			return mapping.findForward("success");
		} catch (Exception e) {
			//rollback connection
			try {
				// A failed rollback is only logged, so the original error still reaches the page.
				TransactionManager.rollbackTransaction();
			} catch (Exception ex) {
				RBACLog.getRBACLog().writeToLog(ex);
			}

			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);

			RBACLog.getRBACLog().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
