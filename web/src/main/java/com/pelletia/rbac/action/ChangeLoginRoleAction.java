/*
 * Switches the logged-in user's current role, then sends the browser to the desktop of the user's
 * style. The role change goes through AccessController on the request's RBAC context, and the
 * chosen role id is then saved as the user's role setting. The style name comes from the user's
 * style setting. When that setting is absent, unreadable or names no known style, the theme's
 * default style is used. Any exception forwards to "failure" with a login failure message that
 * carries the exception.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.tag.theme.StyleConfig;
import com.pelletia.commons.tag.theme.ThemeConfig;
import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.base.BaseUserSetting;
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

public class ChangeLoginRoleAction extends Action
{
  public ChangeLoginRoleAction()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    ChangeLoginRoleActionForm changeLoginRoleActionForm = (ChangeLoginRoleActionForm) form;
    RBACRequestContext rbacRequestContext = WebRBACRequestContext
      .getRBACRequestContext(request);

    try
    {
      AccessController accessControler = new AccessController(
        rbacRequestContext);
      // Runs before the setting is saved, so a role change that throws leaves the stored role
      // setting untouched.
      accessControler.changeCurrentRole(changeLoginRoleActionForm.getRoleId());

      RBACRequestContext requestContext = WebRBACRequestContext
        .getRBACRequestContext(request);
      User user = requestContext.getRequestUser();

      BaseUserSetting userRoleSetting = new BaseUserSetting();

      userRoleSetting.setUserId(user.getId());
      userRoleSetting.setItemName(
        "com.pelletia.rbac.usersetting.role");
      userRoleSetting.setItemValue(changeLoginRoleActionForm.getRoleId());
      userRoleSetting.save();

      UserSetting userSetting;
      String currentUserStyleName = null;

      // An RBACException while reading the style setting is ignored; the name stays null and the
      // default style is used.
      try
      {
        userSetting = user.getUserSetting(
          "com.pelletia.rbac.usersetting.style");

        if (userSetting != null)
        {
          currentUserStyleName = userSetting.getItemValue();
        }
      }
      catch (RBACException ex1)
      {
      }

      StyleConfig currentStyle = null;

      if (currentUserStyleName != null)
      {
        currentStyle = ThemeConfig.getThemeConfig().getStyleConfig(
          currentUserStyleName);
      }

      if (currentStyle == null)
      {
        currentStyle = ThemeConfig.getThemeConfig().getStyleConfig();
      }

      String forwardURI = null;

      if (currentStyle != null)
      {
        forwardURI = currentStyle.getDesktop();

        // Redirects to the desktop path, which this four-argument ActionForward treats as relative
        // to the web application context. The mapping's success forward is used only when no
        // style, not even a default, is configured.
        return new ActionForward("", forwardURI, true, true);
      }

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
      ActionError actionError = new ActionError(
        "com.pelletia.rbac.loginFailure", ex);
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("loginFailure", actionError);

      saveErrors(request, actionErrors);

      RBACLog.getRBACLog().writeToLog(ex);

      return mapping.findForward("failure");
    }
  }
}
