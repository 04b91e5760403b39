/*
 * Logs the current user out through AccessController on the request's RBAC context and picks the
 * success forward, or the failure forward when logout throws.
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.util.RBACLog;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 注销Action.
 *
 */
public class LogoutAction extends Action {
    public ActionForward execute(
            ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
        try {
            AccessController accessControler = new AccessController(
                    WebRBACRequestContext.getRBACRequestContext(request));
            accessControler.logout();
        } catch (Exception e) {
            // The failure is only logged; no message is saved for the page.
            RBACLog.getRBACLog().writeToLog(e);
            return mapping.findForward("failure");
        }

        return mapping.findForward("success");
    }
}
