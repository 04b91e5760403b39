/*
 * Renders a password input through BaseFieldTag, taking its title from the label and registering
 * the field's validator in doEndTag.
 */
package com.pelletia.commons.tag.input;

import javax.servlet.jsp.JspException;

public class PasswordTag extends BaseFieldTag {
    

	public PasswordTag() {
		super();
		type = "password";
	}
	
    public int doEndTag() throws JspException {
        String id = getInputId() == null ? getInputName() : getInputId();
        prepareValidatorStr( id );
        setTitle( null );
    	return EVAL_PAGE;
    }
    
	public int doStartTag() throws JspException {
    	if (getTitle() == null)                // 保存label内容，以便输出错误提示信息用
    		setTitle(getLabel());
		// The value is set to empty before the inherited start tag runs, so no stored value is
		// passed into the rendered field.
		setValue("");
		int rtn = super.doStartTag();
		generateNotEmptyFlag();
		return rtn;
    }
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#release()
	 */
	public void release() {
		super.release();
		setTitle(null);
		
	}
}
