/*
 * Struts action that casts the submitted form to ValidatorTestActionForm and always returns the
 * mapping's "success" forward.
 */
package com.pelletia.commons.tag.test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ValidatorTestAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		// The cast throws ClassCastException if the mapping binds a different form type.
		ValidatorTestActionForm validateForm = (ValidatorTestActionForm) form;

		return mapping.findForward("success");
	}
}
