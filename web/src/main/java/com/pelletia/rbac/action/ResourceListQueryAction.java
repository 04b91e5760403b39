/*
 * Fills ResourceListActionForm for the resource list page, choosing between two cases by
 * parentResourceId. If it is empty, the group named by groupId is loaded and its root resources
 * are listed. Otherwise the parent resource is loaded, its children are listed and its creator
 * becomes the group. That group's id and the parent's path are then written to the form. Both
 * cases finish by storing the group and the resources iterator and returning "success". Any
 * exception queues a generic error under "processError", is logged and returns "failure".
 */
package com.pelletia.rbac.action;

import com.pelletia.rbac.Group;
import com.pelletia.rbac.Resource;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.rbac.base.BaseResource;
import com.pelletia.rbac.util.RBACLog;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 显示资源列表Action类。
 * 这个类根据不同的输入参数，得到不同的需要显示的资源信息。
 * 有两种情况:
 * 1.若parentResourceId为空，返回所属信息组（groupId）中所有顶级资源(其ParentResource为空的资源)。
 * 返回以下数据:
 * 	a) 所属组信息
 * 	b) 顶级资源列表
 * 2.若parentResourceId不为空，返回该资源的所直接下级资源。返回以下数据
 *	c) 所属组信息
 *	d) 上级资源信息(即ParentResource)
 *	e) 直接下级资源列表
 *	f) 当前资源的所有上级资源(包括自身，为实现导航)
 * 这个类需要实现以上两种不同情况下的数据返回
 * 返回的数据，存放在ResourceListActionForm中，后序组件进一步处理。
 */
public class ResourceListQueryAction extends Action {
    public ResourceListQueryAction() {
        super();
    }

    /**
     * 根据不同的输入参数，得到不同的需要显示的资源信息
     *
     * @return ActionForward
     * @param mapping ActionMapping
     * @param actionForm ActionForm
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
    public ActionForward execute(ActionMapping mapping, ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {

        // The cast is outside the try block, so a wrong form type throws ClassCastException to
        // Struts instead of producing the "failure" forward.
        ResourceListActionForm queryListActionForm = (ResourceListActionForm)actionForm;

        try {
            // Each branch below assigns group and resources before they are stored;
            // currentResource is only set in the child branch.
            Group group = null;
            Iterator resources = null;
            Resource currentResource = null;

            //如果parentResourceId为空为最顶级资源
            if (queryListActionForm.getParentResourceId().equals("")) {
                // In this branch currentResourceAndAncestors keeps the null that reset gave it, so
                // the page has no navigation path at top level.
                group = BaseGroup.getGroup(queryListActionForm.getGroupId());
                resources = group.getRootResources();

            }
            else //否认为子资源
            {
            	// For parentResourceId "r5", resources become r5's children and group becomes r5's
            	// creator.
            	currentResource = BaseResource.getResource(queryListActionForm.getParentResourceId());
            	resources = currentResource.getChildren();
            	// The group comes from the resource, not the request, so the listing matches the
            	// parent even if groupId was missing or different.
            	group = currentResource.getCreator();

            	
            	// Written back so the page has the group id even when the request named only the
            	// parent resource.
            	queryListActionForm.setGroupId(group.getId());
            	//保存当前资源及其所有父资源（即导航路径）
            	queryListActionForm.setCurrentResourceAndAncestors( currentResource.getPath(true));
            }
            // 封装资源表单
            queryListActionForm.setGroup(group);
            // Handed over as a live iterator, so the view can traverse it once only.
            queryListActionForm.setResources(resources);
            return mapping.findForward("success");
        } catch (Exception e) {
            //Report the error using the appropriate name and ID.
            ActionError error = new ActionError(
                          "com.pelletia.rbac.proccessError");
            ActionErrors errors = new ActionErrors();
            errors.add("processError", error);
            saveErrors(request, errors);

            RBACLog.getRBACLog().writeToLog(e);
            RBACLog.getRBACLog().writeToLog(e);

            return mapping.findForward("failure");
        }
    }
}
