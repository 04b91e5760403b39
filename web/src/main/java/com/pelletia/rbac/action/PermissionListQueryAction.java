/*
 * Lists the permissions attached to one resource. The resource is loaded by the form's resourceId,
 * its permissions iterator is drained into a list, and the list and the resource name are stored
 * on the form before the "success" forward. No transaction is opened because nothing is written.
 * Any exception queues a generic error under "processError", is logged and yields "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.base.BasePermission;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.util.RBACLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 查询指定资源所关联的权限 的Action类。
 * 根据指定为信息资源ID，查得指定的权限的list
 */
public class PermissionListQueryAction extends Action {
    public PermissionListQueryAction() {
        super();
    }

    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
                                 HttpServletRequest request, HttpServletResponse response) {


        PermissionListActionForm queryListActionForm = (PermissionListActionForm) actionForm;
        try {

            // If this lookup returns null, the next call throws NullPointerException, which the
            // catch block turns into the "failure" forward.
            BaseResource resource = (BaseResource) BaseResource.
                         getResource(queryListActionForm.getResourceId());

            //返回指定资源所关联的权限
            Iterator iterator = resource.getPermissions();
            // Copied into a List so the form holds a collection that can be walked more than once,
            // unlike the iterator.
            List perList = new ArrayList();
            while (iterator.hasNext()) {
                // Each element must be a BasePermission; any other type throws ClassCastException,
                // and then setPermissions is never reached.
                BasePermission perm = (BasePermission) iterator.next();
                perList.add(perm);
            }
            queryListActionForm.setPermissions( perList);

            String resourceName = resource.getName();
            queryListActionForm.setResourceName(resourceName);

            return mapping.findForward("success");

        } catch (Exception e) {
            //  Report the error using the appropriate name and ID.
            ActionError error = new ActionError(
                    "com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);
            
            //写日志
			RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }
    }
}
