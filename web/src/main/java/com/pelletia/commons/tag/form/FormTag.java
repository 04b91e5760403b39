/*
 * Extends the Struts form tag so that, after the form markup is written, a script block builds a
 * client-side ValidatorGroup for the form, adds the validator script gathered in a page-scoped
 * buffer, and calls its init. doStartTag stores a group name and the not-empty-mark setting in the
 * page context and marks the form as open. doEndTag reads that name and the FormTagUtil buffers
 * back, prints them, then clears the buffers and marks the form closed. The name exists only after
 * doStartTag, so the two calls must come in that order.
 */
package com.pelletia.commons.tag.form;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class FormTag extends org.apache.struts.taglib.html.FormTag {

    /**
     * Defaults to true; copied into the page context in doStartTag and again after the buffers are
     * cleared in doEndTag.
     */
    private boolean notEmptyFlagDisplay = true;

    /**
     * Rendered as the literal true or false in the second ValidatorGroup constructor argument.
     */
    private boolean unloadConfirm = false;

    public int doEndTag() throws JspException {
        // The base class runs first, so the script is printed after the closing form markup.
        int result = super.doEndTag();

        JspWriter writer = pageContext.getOut();
        try {
            // Set in doStartTag; if it were absent, StringBuffer.append would write the text
            // "null" as the variable name.
            String validatorGroupName = FormTagUtil
                    .getValidatorGroupName(pageContext);
            writer.println("");
            FormTagUtil.importValidatCommonJs(pageContext);
            writer.println(FormTagUtil.getImportStringBuffer(pageContext));

            writer.println("<script type='text/javascript'>");

            // For bean "userForm", no styleId and unloadConfirm false this prints " var
            // _userFormvalidatorGroup = new ValidatorGroup('userForm',false);".
            writer
                    .println(new StringBuffer().append(" var ").append(
                            validatorGroupName).append(
                            " = new ValidatorGroup('").append(getBeanName())
                            .append("',").append(
                                    isUnloadConfirm() ? "true" : "false")
                            .append(");").toString());
            writer.println(FormTagUtil.getValidatorStringBuffer(pageContext));
            // init is emitted after the validator script, so it runs once every collected entry
            // has been declared.
            writer.println(new StringBuffer().append(validatorGroupName)
                    .append(".init();").toString());
            writer.println("</script>");
        } catch (IOException e) {
            throw new JspException(e);
        } finally {
            // The finally block runs even when writing fails, so page-scoped buffers and flags
            // never outlive this form.
            if (pageContext != null) {
                FormTagUtil.clearFormStringBuffer(pageContext);
                // Clearing does not touch the not-empty flag, so it is set again from this tag's
                // own field.
                FormTagUtil.setNotEmptyFlagDisplay(pageContext,
                        notEmptyFlagDisplay);
            }
            FormTagUtil.setFormTagEnd(pageContext);
        }
        return result;
    }

    public int doStartTag() throws JspException {
        int result = super.doStartTag();
        // 生成validatorGroup的名称
        FormTagUtil.setValidatorGroupName(pageContext, FormTagUtil
                .generatorValidatorGroupName(getStyleId() == null ? getBeanName()
                        : getStyleId()));
        FormTagUtil.setNotEmptyFlagDisplay(pageContext, notEmptyFlagDisplay);
        FormTagUtil.setFormTagBegin(pageContext);
        return result;
    }

    public boolean isNotEmptyFlagDisplay() {
        return notEmptyFlagDisplay;
    }

    public boolean isUnloadConfirm() {
        return unloadConfirm;
    }

    public void release() {
        // unloadConfirm keeps its value here; only the not-empty flag goes back to its default
        // before the base release.
        this.notEmptyFlagDisplay = true;
        super.release();
    }

    public void setNotEmptyFlagDisplay(boolean display) {
        notEmptyFlagDisplay = display;
    }

    public void setUnloadConfirm(boolean unloadConfirm) {
        this.unloadConfirm = unloadConfirm;
    }

}
