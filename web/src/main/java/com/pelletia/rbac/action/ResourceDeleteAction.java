/*
 * Deletes the resource chosen on the resource list page. ResourceListActionForm supplies
 * delResourceId, and the resource is loaded and removed in one transaction. After the commit a
 * success message is queued under "processSuccess" and "success" is returned. Any exception in
 * those steps rolls back, is logged, queues a generic error under "processError" and returns
 * "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.commons.datasource.TransactionManager;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseResource;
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
 * 删除资源的具体操作类。
 * 该类提供以下操作功能：
 * 	1、根据指定的资源id，删除指定的资源
 *
 */

public class ResourceDeleteAction extends Action {
    public ResourceDeleteAction() {
        super();
    }

    public ActionForward execute(ActionMapping mapping,ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        // The cast happens before the try block, so a form of another type throws
        // ClassCastException to the caller without a rollback.
        ResourceListActionForm actionForm = (ResourceListActionForm) form;
        try {

            // Started before the lookup so the rollback in the catch block covers a failed lookup
            // as well as a failed remove.
            TransactionManager.beginTransaction();

            //  取得删除资源的ID
			String id = actionForm.getDelResourceId();
			Resource resource = BaseResource.getResource(id);

			resource.remove();

            // The success message below is only set once the commit returns without throwing.
            TransactionManager.commitTransaction();

            //  显示成功提示信息
			ActionError error = new ActionError("com.pelletia.rbac.resourceDeleteSuccess");
			ActionErrors errors = new ActionErrors();
			errors.add("processSuccess", error);
			saveErrors(request, errors);
             
			return mapping.findForward("success");
        } catch (Exception e) {
			e.printStackTrace();

            // Roll back changes
            try {
                // A failing rollback is only logged here, so the original exception is still
                // logged and reported.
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
