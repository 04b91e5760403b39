package com.pelletia.commons.tag.table;

import com.pelletia.commons.tag.util.TagUtil;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TableIterator extends BodyTagSupport{

	private boolean pending = false;

	private boolean exhausted = false;

	private String name;

	private String property;
	
	private String tableId;

	/**
	 * Returns SKIP_BODY after the pass; release() below does nothing, so name, property and
	 * tableId keep their values for the next use of this handler.
	 */
	public int doAfterBody() throws JspException
	{

		// Body is evaluated only once
		return (SKIP_BODY);

	}

	public int doEndTag() throws JspException
	{
		release();
		return EVAL_PAGE;
	}

	/**
	 * Resolves name and property through TagUtil.lookup. A null result skips the body, and any
	 * value that is not a Collection throws. Otherwise the body is included once.
	 */
	public int doStartTag() throws JspException
	{
		// Identify the object to be enumerated
		Object collection = TagUtil.lookup(pageContext, name, property, null);
		if (collection == null) {
			return (SKIP_BODY);
		}

		if (!(collection instanceof Collection)) {
			throw new JspException("[" + name + "."+property+
					"] identified object not instanceof TreeNavigator!");
		}

		return (EVAL_BODY_INCLUDE);
	}

	public String getName() {
		return name;
	}

	public String getProperty() {
		return property;
	}
	
	public String getTableId() {
		return tableId;
	}

	public void release()
	{

	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProperty(String property) {
		this.property = property;
	}
	
	 
	public void setTableId(String tableId) {
		this.tableId = tableId;
		 
	}

}
