/*
 * Renders a text input through BaseFieldTag, copying the label into the title when none is set and
 * registering the validator at the end tag.
 */
package com.pelletia.commons.tag.input;

import javax.servlet.jsp.JspException;

public class TextTag extends BaseFieldTag {
    

	public TextTag() {
		super();
		type = "text";
	}

    public int doEndTag() throws JspException {
        String id = getInputId() == null ? getInputName() : getInputId();
        prepareValidatorStr( id );
        // Clearing the title lets a reused instance take its title from its label again.
        setTitle( null );
    	return EVAL_PAGE;
    }

	public int doStartTag() throws JspException {
    	if (getTitle() == null)                // 保存label内容，以便输出错误提示信息用
    		setTitle(getLabel());

		int rtn = super.doStartTag();
		generateNotEmptyFlag();

		return rtn;
    }
    
    public void release() {
		super.release();
		setTitle( null );
		
	}

}
