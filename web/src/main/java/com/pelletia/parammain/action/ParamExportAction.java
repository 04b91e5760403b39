/*
 * Exports the modules listed in ParamExportActionForm to the form's path through ParamExportUtil.
 * The module list is a comma-separated string. After the export, a plain completion line is
 * written straight to the response. A missing or empty module list skips the export and uses the
 * "success" forward instead.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.util.ParamExportUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamExportAction extends Action {
    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
    	ParamExportActionForm paramExportActionForm = (ParamExportActionForm)actionForm;
    	String modulesStr = paramExportActionForm.getModules();
    	if(modulesStr==null || "".equals(modulesStr))
    		return actionMapping.findForward("success");
    	// A value such as "a,b" gives two module names; spaces around inner commas stay part of
    	// the names.
    	String[] modules = modulesStr.split(",");
    	
    	ParamExportUtil.export(modules, paramExportActionForm.getPath());
    			
		PrintWriter out = null;
		try {
			out = httpServletResponse.getWriter();
		} catch (IOException e) {
			
		}
		
		out.println("Export complete!");
		// Returning null tells Struts the response has already been written, so no forward is
		// followed.
		return null;
    			
		
    }
}
