/*
 * Logs a user in and sends the browser to the desktop of the user's chosen style. execute runs
 * AccessController.login on the request's RBAC context. A failure saves a loginFailure message
 * carrying the exception, is logged, and goes to the failure forward. After login, the user's
 * style setting picks a StyleConfig from ThemeConfig, falling back to its default style, and that
 * style's desktop path becomes the target. Only when no theme or style is found is the success
 * forward used.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.tag.theme.StyleConfig;
import com.pelletia.commons.tag.theme.ThemeConfig;
import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 登录Action.
 *
 */
public class LoginAction extends Action {
    /**
     * 判断有效性相关信息： 如果登录时有错误，则返回错误信息，否则跳到主界面
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     */
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {

        LoginActionForm loginForm = (LoginActionForm) form;
        RBACRequestContext rbacContext =
                WebRBACRequestContext.getRBACRequestContext(request);
        try {
            AccessController accessControler = new AccessController(rbacContext);
            accessControler.login();
        } catch (Exception e) {
            // 返回错误信息
            ActionError error = new ActionError(
                    "com.pelletia.rbac.loginFailure", e);
            ActionErrors errors = new ActionErrors();
            errors.add("loginFailure", error);
            this.saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }

        // The request user is read only after login has returned without an exception.
        RBACRequestContext rbacRequestContext =
                WebRBACRequestContext.getRBACRequestContext(request);
        User user = rbacRequestContext.getRequestUser();
        String styleCode = null;
        ThemeConfig config = ThemeConfig.getThemeConfig();
        // Any Throwable while reading the style setting, including one from a null user, is
        // swallowed and leaves styleCode null, so the default style is used.
        try {
            UserSetting setting = user.getUserSetting(
                    "com.pelletia.rbac.usersetting.style");
            if (setting != null) {
                styleCode = setting.getItemValue();
            }
        } catch (Throwable ex1) {
        }
        if (config != null) {
            StyleConfig styConfig = null;
            if (styleCode != null) {
                styConfig = config.getStyleConfig(styleCode);
            }
            // An unknown style code also falls back to ThemeConfig's default style.
            if (styConfig == null) {
                styConfig = config.getStyleConfig();
            }
            String desktop = null;
            if (styConfig != null) {
                desktop = styConfig.getDesktop();
                // A new forward with redirect set sends the browser to the style's desktop path
                // instead of a mapped page.
                return new ActionForward("", desktop, true, true);
            }
        }
        return mapping.findForward("success");
    }
}
