/*
 * Exports the tag reference configuration for the comma-separated modules named in the form to the
 * path the form gives. It then writes a plain confirmation line straight to the response.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.util.ParamTagExportRefConfigUtil;
import com.pelletia.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamTagConfigExportAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ParamTagConfigExportActionForm paramTagConfigExportActionForm = (ParamTagConfigExportActionForm) form;
		String modulesStr = paramTagConfigExportActionForm.getModules();
		// With no modules named, nothing is exported and the request forwards to success.
		if (modulesStr == null || "".equals(modulesStr))
			return mapping.findForward("success");
		List moduleNames = StringUtil.splitString(modulesStr,",");
		ParamTagExportRefConfigUtil.export(moduleNames,paramTagConfigExportActionForm.getPath());			
		PrintWriter out = response.getWriter();
		out.println("Export complete!");
		// Returning null tells Struts the response is already written, so no forward follows.
		// Exceptions propagate to Struts because execute declares throws Exception.
		return null;
	}

}
