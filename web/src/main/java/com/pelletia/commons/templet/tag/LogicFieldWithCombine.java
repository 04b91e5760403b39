/*
 * Includes its body or not depending on whether the current field, taken from the page context,
 * has a non-empty combineName, compared against expectedResult.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.templet.Field;
import com.pelletia.commons.templet.util.TempletUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 根据当前Field是否设置了combineName决定是否输出标签体
 */
//总是取当前Field
public class LogicFieldWithCombine extends BodyTagSupport {
	/**
	 * When true, the body is shown only if combineName is set; when false, only if it is null or
	 * empty.
	 */
	boolean expectedResult=true;//预期结果
	
	private boolean recordNotExistCopyFirst = true;

	public LogicFieldWithCombine() {
		super();
	}
	public int doStartTag() throws JspException {
		Field field;

		try {
			// All names are null, so the field comes from the enclosing context. Any lookup
			// failure, including missing configuration, becomes a JspException.
			field = TempletUtil.getField(pageContext, null,
					null, null, null,
					recordNotExistCopyFirst);
		} catch (Exception ex) {
			throw new JspException(ex);
		}
		if ( field.getCombineName() ==null || field.getCombineName().equals(""))	{
		    if ( expectedResult) return SKIP_BODY;
		    else return EVAL_BODY_INCLUDE;
		}
		if(expectedResult) return EVAL_BODY_INCLUDE;else return SKIP_BODY;
		
	}
	public boolean isExpectedResult() {
		return expectedResult;
	}

	public boolean isRecordNotExistCopyFirst() {
		return recordNotExistCopyFirst;
	}

	public void setExpectedResult(boolean expectedResult) {
		this.expectedResult = expectedResult;
	}

	public void setRecordNotExistCopyFirst(boolean recordNotExistCopyFirst) {
		this.recordNotExistCopyFirst = recordNotExistCopyFirst;
	}
}
