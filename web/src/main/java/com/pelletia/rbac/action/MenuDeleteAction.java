/*
 * Deletes the menu whose id MenuListActionForm names, inside a transaction. On success it commits
 * and saves a menuDeleteSuccess message under processSuccess before taking the success forward. On
 * any failure it rolls back, saves a processError message, logs the cause and takes the failure
 * forward.
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Menu;
import com.pelletia.rbac.base.BaseMenu;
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
 * 删除菜单的Action对象.
 */
public class MenuDeleteAction extends Action {
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        MenuListActionForm menuForm = (MenuListActionForm) form;
        try {
            // Lookup and removal both run inside the transaction, so a failing removal is undone
            // as a whole.
            TransactionManager.beginTransaction();
            String deleteMenuId = menuForm.getDeleteMenuId();
            Menu deleteMenu = BaseMenu.getMenu(deleteMenuId);
            deleteMenu.remove();
            TransactionManager.commitTransaction();

            ActionError error = new ActionError(
                    "com.pelletia.rbac.menuDeleteSuccess");
            ActionErrors errors = new ActionErrors();
            errors.add("processSuccess", error);
            this.saveErrors(request, errors);

            return mapping.findForward("success");
        } catch (Exception e) {
            // Rollback has its own try so a rollback failure is logged separately and does not
            // replace the original exception, which is still reported and logged below.
            try {
                TransactionManager.rollbackTransaction();
            } catch (Exception exp) {
                RBACLog.getRBACLog().writeToLog(exp);
            }
            ActionError error = new ActionError(
                    "com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            this.saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }
    }
}
