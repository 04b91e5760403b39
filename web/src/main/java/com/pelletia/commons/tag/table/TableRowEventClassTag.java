/*
 * A body tag that stores a row event name and the CSS class for that event. It skips its body and
 * lets the rest of the page run.
 */
package com.pelletia.commons.tag.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 指定表格中行为指定事件时行的行样式<br>
 * 该标签置于类似&lt;pelletia:tableTag&gt;标签中<br>
 * 若未指定相应的状态下的行样式，则行将采用默认样式 
 */
public class TableRowEventClassTag extends BodyTagSupport {
	/**
	 * If no event attribute is given, the event is "onMouseOut" and eventClass is an empty string.
	 */
	private String event = "onMouseOut";

	private String eventClass = "";

	public int doEndTag() throws JspException {

		return (EVAL_PAGE);

	}

	public int doStartTag() throws JspException {

		return SKIP_BODY;

	}

	public String getEvent() {

		return event;

	}

	public String getEventClass() {

		return eventClass;

	}

	public void setEvent(String event) {

		this.event = event;

	}

	public void setEventClass(String eventClass) {

		this.eventClass = eventClass;

	}

}
