/*
 * Minimal action that presets the form's code to "01" and forwards to the "test" mapping, with no
 * lookup or error handling.
 */
package com.pelletia.parammain.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamTestAction extends Action
{

    public ParamTestAction() {
    }

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, 
    		HttpServletResponse httpServletResponse)
    {
    	ParamTestActionForm paramTestActionForm=(ParamTestActionForm)actionForm;
    	// The fixed code is the only value set here, and the other form fields keep whatever
    	// Struts bound from the request.
    	paramTestActionForm.setCode("01");
    	return actionMapping.findForward("test");
    }
}
