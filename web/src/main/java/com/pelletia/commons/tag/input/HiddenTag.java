/*
 * Renders a hidden input through BaseFieldTag and, when write is set, also prints the field's
 * value as escaped text after it.
 */
package com.pelletia.commons.tag.input;

import com.pelletia.commons.tag.util.TagUtil;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

/**
 * 隐藏标签，功能和InputTag是一样的
 */
public class HiddenTag extends BaseFieldTag {
    
    protected boolean write   = false;    // 标识tag的返回值是否要写到客户端

	public HiddenTag() {
		super();
		type = "hidden";
	}
	
	public int doStartTag() throws JspException {
		super.doStartTag();
		// Without write, the body is included and nothing more is printed.
		if (!write) {
		    return EVAL_BODY_INCLUDE;
		}
		Object value = null;
		String out;
		// An explicit value takes precedence; otherwise the bean property is looked up, and a
		// missing one prints as an empty string.
		if(this.value != null)
		    out = ResponseUtils.filter(this.value);
		else {
			value = TagUtil.lookup(pageContext, getName(), getProperty(), null);
			if(value == null)
			    out = "";
			else
			    out = ResponseUtils.filter(value.toString());
		}
	      ResponseUtils.write(pageContext, out);
	      return SKIP_BODY;
	}
	
	public boolean getWrite() {
	    return write;
	}
	
	public void release() {
		super.release();
		write = false;
	}
	
	public void setWrite(boolean write) {
	    this.write = write;
	}
}
