/*
 * Imports tag configuration for the comma-separated modules named in the form.
 * ParamTagConfigImportUtil writes its output directly to the response writer.
 */
package com.pelletia.parammain.action;

import com.pelletia.parammain.util.ParamTagConfigImportUtil;
import com.pelletia.util.StringUtil;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ParamTagConfigImportAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ParamTagConfigImportActionForm paramTagConfigImportActionForm = (ParamTagConfigImportActionForm) form;
		String modulesStr = paramTagConfigImportActionForm.getModules();
		if (modulesStr == null || "".equals(modulesStr))
			return mapping.findForward("success");
		List moduleNames = StringUtil.splitString(modulesStr,",");
		// The writer is obtained before the null check, so a null split result still forwards to
		// success after getWriter has been called.
		PrintWriter out = response.getWriter();
		if(moduleNames==null)
			return mapping.findForward("success");
		ParamTagConfigImportUtil.importModules(moduleNames,out);
		// Returning null means the import has written the response, so Struts performs no forward.
		return null;
	}
}
