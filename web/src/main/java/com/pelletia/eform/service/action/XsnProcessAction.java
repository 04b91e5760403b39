package com.pelletia.eform.service.action;

import com.pelletia.eform.client.EFormProxyHelper;
import com.pelletia.eform.client.Form;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class XsnProcessAction extends BaseAction{
    public XsnProcessAction(){

    }
    /**
     * Rebuilds the form from the request through the client proxy, passing null as the second
     * argument, and hands it to the page of "success" (request attribute eformForm). Any exception is
     * printed, and the action still forwards to "success".
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response) {
        try {
        Form forms = EFormProxyHelper.getInstance().
                     updateForm(request, null);
        // the page of the forward shows the updated form
        request.setAttribute("eformForm", forms);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapping.findForward("success");
    }
}
