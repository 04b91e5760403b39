/*
 * Renders one message through a named content template. The message id comes from the message
 * attribute, else the bean found by name/property, else the request parameter named by name; with
 * no id the tag outputs nothing. When a filter is set, the message is wrapped in a
 * BaseMessageWrapper whose FilterContext carries the highlight value resolved by
 * getConditionValue. If id is set, the message is also stored as a page attribute under that id
 * before any output. All failures after the id is found surface as JspException.
 */
package com.pelletia.message.tag;

import com.pelletia.message.Message;
import com.pelletia.message.base.BaseContentTemplet;
import com.pelletia.message.base.BaseMessage;
import com.pelletia.message.base.BaseMessageWrapper;
import com.pelletia.message.filter.FilterContext;
import com.pelletia.message.search.highlight.HighlightProcessor;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 显示一篇Message
 */
public class MessageDetailTag extends TagSupport{

     private String message = null;

    private String templet = null;

    private String id = null;

    private String filter = null;
    
    private String highlight = null;

    private boolean editable = false;
    
    private String name = null;

    private String property = null;
	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

    /**
     * Page evaluation continues after the tag.
     */
    public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

   public int doStartTag() throws JspException {
		String messageId = getMessage();

		try {
			if (messageId == null && name != null) {
				messageId = (String) TagUtil.lookup(this.pageContext, this.name,
						this.property, null);
			}
		} catch (JspException e) {
		}
		if (messageId == null)
			messageId = this.pageContext.getRequest().getParameter(this.name);
		// No id means no lookup, no page attribute and no output.
		if (messageId == null)
			return SKIP_BODY;
		try {
			Message m = BaseMessage.getMessage(messageId);
			
			if (getFilter()!=null) {
				FilterContext fc = new FilterContext();
				// The highlight value is stored under the HighlightProcessor class name; without
				// highlight it is null.
				fc.setAttribute(HighlightProcessor.class.getName(), getHighlight() == null ? null : getConditionValue(getHighlight()));
				// The cast fails for a message of another type; the failure is wrapped as a
				// JspException below.
				m = new BaseMessageWrapper((BaseMessage)m, getFilter(),fc);
			}
			// The message is exposed even when no template is given, so later page code can use it
			// by id.
			if (id != null && m != null)
				pageContext.setAttribute(id, m);

			if (this.getTemplet() == null) {
				return SKIP_BODY;
			}

			String templet = BaseContentTemplet.getTempletByName(this
					.getTemplet()).getTemplet();

			// TagUtil.replace fills the template from the (possibly wrapped) message, so filters
			// apply to the output.
			String output = TagUtil.replace(templet, m);
			
			this.pageContext.getOut().print(output);

			return SKIP_BODY;
		} catch (Throwable e) {
			throw new JspException(e);
		}
   }
   
   /**
 * 解析条件值："$"开头为字面值，"&"开头按page属性(可带.属性)查找，
 * 否则按name对象的属性查找，找不到时取同名请求参数
 */
protected Object getConditionValue(String conditionValue) throws JspException {
    Object value = null;

    // "$abc" yields the literal "abc" and never falls back to a request parameter.
    if (conditionValue.startsWith("$")) {
        value = conditionValue.substring(1);
    } else {
        if (conditionValue.startsWith("&")) {
            // For "&bean.title" the key is "bean" and the property "title"; for "&bean" the
            // property stays null and the bean itself is used.
            int propertySplitPos = conditionValue.indexOf(".");
            String key = null;
            String property = null;
            if (propertySplitPos >= 0) {
                key = conditionValue.substring(1, propertySplitPos);
                property = conditionValue.substring(propertySplitPos + 1);
            } else {
                key = conditionValue.substring(1);
            }
            try {
                value = TagUtil.lookup(this.pageContext, key, property, null);
            } catch (JspException e) {
            }
        } else {
            try {
                // A plain value is taken as a property name on the bean named by name.
                value = TagUtil.lookup(this.pageContext, getName(), conditionValue, null);
            } catch (JspException e) {
            }
        }
        // The fallback parameter name is the whole value, prefix included, so "&q" reads parameter
        // "&q".
        if (value == null)
            value = this.pageContext.getRequest().getParameter(conditionValue);
    }
    return value;
}

/**
	 * @return editable
	 */
	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean b) {
		editable = b;
	}
	public void setId(String string) {
		id = string;
	}
	public void setMessage(String string) {
		message = string;
	}

	public void setTemplet(String string) {
		templet = string;
	}

	/**
	 * @return message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @return templet
	 */
	public String getTemplet() {
		return templet;
	}

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

public String getFilter() {
	return filter;
   }
public void setFilter(String string) {
	filter = string;
   }
   public void setName(String string) {
       name = string;
   }
   public void setProperty(String string) {
       property = string;
   }
	/**
	 * @return highlight
	 */
	public String getHighlight() {
		return highlight;
	}

	/**
	 * @param highlight 要设置的 highlight
	 */
	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

}
