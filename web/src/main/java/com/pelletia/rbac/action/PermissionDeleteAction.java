/*
 * Deletes the permission picked on the permission list page. The id comes from
 * PermissionListActionForm's delPermissionId. Lookup, removal and commit all run in one
 * transaction. After the commit a success message is queued under "processSuccess" and the
 * "success" forward is returned. Any exception in those steps rolls back, is logged, queues a
 * generic error under "processError" and returns "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Permission;
import com.pelletia.rbac.base.BasePermission;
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
 * 删除权限的具体操作类。
 * 该类需要实现，删除指定的权限。
 *
 */
public class PermissionDeleteAction extends Action {
    public PermissionDeleteAction() {
        super();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws
            Exception {

        // The cast sits outside the try block, so a form of another type throws ClassCastException
        // to the caller and skips the rollback path.
        PermissionListActionForm actionForm = (PermissionListActionForm) form;

        try {
            // Begun before the lookup so the rollback in the catch block covers every step,
            // including a lookup that fails.
            TransactionManager.beginTransaction();

            String id = actionForm.getDelPermissionId();
            Permission permission = BasePermission.getPermission(id);
            permission.remove();

            // The success message is only queued once commit returns normally; if commit throws,
            // the catch path reports failure instead.
            TransactionManager.commitTransaction();

            //显示成功提示信息
            ActionError error = new ActionError("com.pelletia.rbac.permissionDelete");
            ActionErrors errors = new ActionErrors();
            errors.add("processSuccess", error);
            saveErrors(request, errors);

            return mapping.findForward("success");
        } catch (Exception e) {
            e.printStackTrace();

            // Roll back changes
            try {
                // Rollback has its own try so that a failure here is only logged and the original
                // exception is still reported.
                TransactionManager.rollbackTransaction();
            } catch (Throwable rbEx) {
                RBACLog.getRBACLog().writeToLog(rbEx);
            }

            // Report the error using the appropriate name and ID.
            ActionError error = new ActionError("com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);
            RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }
    }
}
