/*
 * JSP body tag that opens a template. It makes the named template current, decides an action state
 * of ADD, UPDATE or READONLY, pushes the template's value and a template region, and writes the
 * template's script into the page before the body runs. doEndTag pops the template, value and
 * region pushed here. If the configuration was missing, the body was skipped and nothing was
 * pushed, so doEndTag pops nothing.
 */
package com.pelletia.commons.templet.tag;

import com.pelletia.commons.tag.util.TagUtil;
import com.pelletia.commons.templet.Templet;
import com.pelletia.commons.templet.util.ConfigNoExistException;
import com.pelletia.commons.templet.util.TempletRegionUtil;
import com.pelletia.commons.templet.util.TempletUtil;
import com.pelletia.commons.templet.util.TempletValueUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * 写入模版的标签类
 *
 */
public class TempletTag extends BodyTagSupport {
	
	
	//模版名字
	private String templetName = null;
	/**
	 * Set when the template configuration is missing so that doEndTag skips the pops; reset there
	 * so a reused instance starts clean.
	 */
	private boolean configMissing = false;
	
	public int doEndTag() throws JspException {
		if (!this.configMissing) {
			TempletUtil.popCurrentTemplet(this.pageContext);
			TempletValueUtil.popCurrentTempletValue(this.pageContext);
			TempletRegionUtil.popRegion(this.pageContext);
		}		
		this.configMissing = false;
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		Templet templet = null;
		try {
			templet = TempletUtil.getTemplet(this.pageContext,this.getTemplet());
			TempletUtil.pushCurrentTemplet(this.pageContext,templet);
		} catch(ConfigNoExistException e) {
			this.configMissing = true;
			return Tag.SKIP_BODY;
		}

		//对action类型进行判断
		String actionName = templet.getActionProperty();
		// With no action property configured, the state is ADD.
		if (actionName == null) {
			TempletValueUtil.setActionState(this.pageContext,"ADD");
		} else {
			// The request parameter takes precedence; only when it is absent is the property read
			// from the template's bean, and any failure in that lookup counts as no value.
			Object actionValue = this.pageContext.getRequest().getParameter(actionName);
			if (actionValue == null) {
				try {
					actionValue = TagUtil.lookup(this.pageContext, templet.getBeanName(), actionName,null);
				} catch(Throwable e) {
					actionValue = null;
				}
			}			
			// A missing or empty value means ADD. Otherwise the value is compared with the
			// template's add value first and then its update value, so if both match, ADD wins;
			// any other value gives READONLY. With update value "u", a parameter "u" gives UPDATE
			// and "v" gives READONLY.
			if (actionValue == null || "".equals(actionValue)) {
				TempletValueUtil.setActionState(this.pageContext,"ADD");
			} else if (actionValue.equals(templet.getAddActionPropertyValue())) {
				TempletValueUtil.setActionState(this.pageContext,"ADD");
			} else if (actionValue.equals(templet.getUpdateActionPropertyValue())) {
				TempletValueUtil.setActionState(this.pageContext,"UPDATE");
			} else {
				TempletValueUtil.setActionState(this.pageContext,"READONLY");
			}
		}
		
		//压入模版的值
		Object value = TempletValueUtil.getTempletValue(this.pageContext,this.getTemplet());
		TempletValueUtil.pushCurrentTempletValue(this.pageContext,value);
		
		//压入模版的region
		TempletRegionUtil.pushTempletRegion(this.pageContext);

		//在页面中生成Templet需要的js
		TempletUtil.importJS(this.pageContext, this.getTemplet());
		return EVAL_BODY_INCLUDE;	
	}
	
	public String getTemplet() {
		return this.templetName;
	}
	public void release() {
		this.templetName = null;
	}
	
	public void setTemplet(String templet) {
		this.templetName = templet;
	}
}
