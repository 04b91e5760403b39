/*
 * A body tag that only stores CSS class names for even and odd rows. It skips its body, lets the
 * rest of the page run, and exposes both values through getters.
 */
package com.pelletia.commons.tag.table;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 指定表格中奇偶行的行样式<br>
 * 该标签置于类似&lt;pelletia:tableTag&gt;标签中<br>
 * 若未指定相应的状态下的行样式，则行将采用默认样式 
 */
public class TableRowClassTag extends BodyTagSupport{

	/**
	 * Both classes start as empty strings, not null, when the attribute is not set.
	 */
	private String evenRowClass = "";

	private String oddRowClass = "";

	public int doEndTag() throws JspException
	{

		return (EVAL_PAGE);

	}

	public int doStartTag() throws JspException {

		return SKIP_BODY;

	}

	public String getEvenRowClass()
	{

		return evenRowClass;

	}

	public String getOddRowClass() {

		return oddRowClass;

	}

	public void setEvenRowClass(String rowClass)
	{

		this.evenRowClass = rowClass;

	}

	public void setOddRowClass(String rowClass)
	{

		this.oddRowClass = rowClass;

	}

}
