/*
 * Saves the style name chosen on the style list form as the requesting user's style setting, then
 * redirects the browser to that style's desktop page. The lookup falls back to the theme's default
 * style when the name is unknown. It falls back to the mapping's success forward when no style is
 * configured at all. Any exception forwards to "failure" with a generic error saved and logged.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.tag.theme.StyleConfig;
import com.pelletia.commons.tag.theme.ThemeConfig;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.User;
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

public class ChangeStyleAction extends Action
{
  public ChangeStyleAction()
  {
  }

  public ActionForward execute(ActionMapping mapping, ActionForm form,
    HttpServletRequest request, HttpServletResponse response)
  {
    StyleListActionForm styleListActionForm = (StyleListActionForm) form;

    try
    {
      RBACRequestContext requestContext = WebRBACRequestContext
        .getRBACRequestContext(request);
      User user = requestContext.getRequestUser();
      BaseUserSetting userSetting = new BaseUserSetting();

      userSetting.setUserId(user.getId());
      userSetting.setItemName(
        "com.pelletia.rbac.usersetting.style");
      userSetting.setItemValue(styleListActionForm.getCurrentStyleName());
      // The name is saved before it is checked against the theme, so an unknown name is still
      // stored. Later lookups, such as the one in the login role change, then fall back to the
      // default style the same way.
      userSetting.save();

      StyleConfig currentStyle = ThemeConfig.getThemeConfig().getStyleConfig(
        styleListActionForm.getCurrentStyleName());

      if (currentStyle == null)
      {
        currentStyle = ThemeConfig.getThemeConfig().getStyleConfig();
      }

      String forwardURI = null;

      if (currentStyle != null)
      {
        forwardURI = currentStyle.getDesktop();

        return new ActionForward("", forwardURI, true, true);
      }

      return mapping.findForward("success");
    }
    catch (Exception ex)
    {
      ActionError actionError = new ActionError(
        "com.pelletia.rbac.proccessError");
      ActionErrors actionErrors = new ActionErrors();

      actionErrors.add("processError", actionError);

      saveErrors(request, actionErrors);

      RBACLog.getRBACLog().writeToLog(ex);

      return mapping.findForward("failure");
    }
  }
}
