/*
 * Struts action that fills the tree test form with fixed id, ids and eMethod values, then forwards
 * to the "tree" mapping.
 */
package com.pelletia.commons.tree.test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TreeTestAction extends Action{

  public ActionForward execute(ActionMapping mapping,ActionForm actionForm, HttpServletRequest request, HttpServletResponse response){

    // The cast assumes the mapping binds a TreeTestActionForm; any other form type throws
    // ClassCastException.
    TreeTestActionForm form = (TreeTestActionForm)actionForm;
    form.setId("000000");
    String []ids = new String[2];
    ids[0] = "00000000000";
    ids[1] = "00000000001";
    form.setIds(ids);
    form.setEMethod("MMMMMMMMMMMMMM");
    return mapping.findForward("tree");
  }

}
