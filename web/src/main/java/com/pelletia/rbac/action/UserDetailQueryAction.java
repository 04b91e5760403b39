/*
 * Fills the user detail form either for an existing user or for a new one in a given group. With a
 * non-blank user id the user is loaded; otherwise a new BaseUser gets the form's group id. The
 * group id and name are then taken from the user's group. Any exception is logged, a processError
 * message is saved and "failure" is returned.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BaseGroup;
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
 * 用户查询.
 */
public class UserDetailQueryAction extends Action {
	/**
	 * UserDetail查询处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {
		UserDetailActionForm userDetailActionForm = (UserDetailActionForm) form;
		String groupId = userDetailActionForm.getGroupId();
		String userId = userDetailActionForm.getUserId();

		try {
			BaseUser user = new BaseUser();

			// An id of only spaces counts as blank, e.g. "  " creates a new user rather than a
			// lookup.
			if ((userId != null) && !userId.trim().equals("")) {
				user = (BaseUser) BaseUser.getUser(userId);
			} else {
				user.setGroupId(groupId);
			}

			// For a loaded user this replaces the group id sent with the request by the user's own
			// group id.
			userDetailActionForm.setGroupId(user.getGroupId());

			String groupName = BaseGroup.getGroup(user.getGroupId()).getName();
			userDetailActionForm.setGroupName(groupName);

			userDetailActionForm.setUser(user);

			return mapping.findForward("success");
		} catch (Exception e) {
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
