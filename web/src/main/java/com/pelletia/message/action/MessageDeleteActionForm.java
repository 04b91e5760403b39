/*
 * Form bean holding the single message id for MessageDeleteAction; the id starts as an empty
 * string and is stored untrimmed.
 */
package com.pelletia.message.action;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * class <code>MessageDeleteActionForm</code>
 * 
 * 留言删除action form类
 *
 */

public class MessageDeleteActionForm extends ActionForm {

    private String deleteId = "";

    public String getDeleteId() {
        return deleteId;
    }

    public void reset(
        ActionMapping mapping,
        HttpServletRequest request) {
    }

    public void setDeleteId(String deleteId) {
        this.deleteId = deleteId;
    }
    /**
     *@see org.apache.struts.action.ActionForm#validate(org.apache.struts.action.ActionMapping, 
     *javax.servlet.http.HttpServletRequest)
     */
    public ActionErrors validate(
        ActionMapping mapping,
        HttpServletRequest request) {
        // Null means no validation errors, so any id, an empty one included, reaches the action.
        return null;
    }
}
