/*
 * Builds the style list for the requesting user. The current style name comes from the user's
 * style setting if one exists, otherwise from the theme configuration's default style. Each
 * configured style is wrapped in a StyleConfigWithName carrying its key and config, and the one
 * whose key equals the current name is flagged current. Any exception saves a processError
 * message, is logged and forwards to "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.tag.theme.StyleConfig;
import com.pelletia.commons.tag.theme.ThemeConfig;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
 * <p>
 * Description: RBAC实现
 * </p>
 * <p>
 * 风格列表查询.
 */
public class StyleListQueryAction extends Action {
	/**
	 * 风格列表查询处理.
	 * @param mapping 映射
	 * @param form 表单
	 * @param request HttpServlet请求
	 * @param response HttpServlet响应
	 * @return Forward
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
		HttpServletRequest request, HttpServletResponse response) {
		StyleListActionForm styleListActionForm = (StyleListActionForm) form;

		try {
			RBACRequestContext requestContext = WebRBACRequestContext.getRBACRequestContext(request);
			User requestUser = requestContext.getRequestUser();
			
			String currentStyleName = null;
			
			// An RBACException while reading the setting is dropped, leaving the name null so the
			// default style is used.
			try {
			    UserSetting us = requestUser.getUserSetting("com.pelletia.rbac.usersetting.style");
			    if (us != null) {
				    currentStyleName = us.getItemValue();
			    }
			} catch (RBACException e) {
			    
			}
			
			Map stylesMap = ThemeConfig.getThemeConfig().getStyles();

			if (currentStyleName == null) {
				currentStyleName = ThemeConfig.getThemeConfig().getDefaultStyle();
			}

			styleListActionForm.setCurrentStyleName(currentStyleName);

			// The list follows the key order of the styles map.
			Iterator it = stylesMap.keySet().iterator();
			List stylesList = new ArrayList();

			while (it.hasNext()) {
				String styleName = (String) it.next();
				StyleConfigWithName styleConfigWithName = new StyleConfigWithName();

				// The match is exact; if the current name is not a configured key, no entry is
				// flagged.
				if (styleName.equals(currentStyleName)) {
					styleConfigWithName.setCurrent(true);
				}

				styleConfigWithName.setName(styleName);
				styleConfigWithName.setStyle((StyleConfig) stylesMap.get(
						styleName));
				stylesList.add(styleConfigWithName);
			}

			// The form stores an iterator over the list, which can be walked only once.
			styleListActionForm.setStyles(stylesList.iterator());

			return mapping.findForward("success");
		} catch (Exception e) {
			ActionError error = new ActionError("com.pelletia.rbac.proccessError");
			ActionErrors errors = new ActionErrors();
			errors.add("processError", error);
			saveErrors(request, errors);

			RBACLog.getRBACLog().writeToLog(e);

			return mapping.findForward("failure");
		}
	}
}
