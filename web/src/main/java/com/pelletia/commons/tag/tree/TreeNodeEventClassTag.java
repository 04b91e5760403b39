/*
 * Emits a JavaScript call that applies a CSS class to the current tree row on a chosen browser
 * event. The call goes to the row's client-side TreeNode object named by TreeTagUtil. The event
 * name is compared without case. The tag is meant to be placed inside an HTML event attribute,
 * since it writes only the statement text.
 */
package com.pelletia.commons.tag.tree;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeNodeEventClassTag extends BodyTagSupport {

	/**
	 * Used when no event attribute is given.
	 */
	private String event = "onMouseOut";
	private String eventClass = "";

	@Override
	public int doEndTag() throws JspException {
		LevelTreeNavigator tln = TreeTagUtil
				.getLevelTreeNavigator(this.pageContext);
		if (tln == null)
			throw new JspException(
					" 'treeNodeEventClass' Tag must be used in 'tree' tag!");
		try {
			JspWriter out = pageContext.getOut();
			String elementJSName;
			// A click call is written only for rows TreeTag marked selectable; for other rows, or
			// for an event name not matched here, nothing is printed.
			if (tln.isSelect() && event.toLowerCase().equals("onclick")) {
				elementJSName = TreeTagUtil.getElementJSName(tln);
				out.print(elementJSName + ".onClick('" + eventClass + "');");
			} else if (event.toLowerCase().equals("onmouseout")) {
				elementJSName = TreeTagUtil.getElementJSName(tln);
				out.print(elementJSName + ".onMouseOut('" + eventClass + "');");
			} else if (event.toLowerCase().equals("onmouseover")) {
				elementJSName = TreeTagUtil.getElementJSName(tln);
				out.print(elementJSName + ".onMouseOver('" + eventClass + "');");
			}
			return EVAL_PAGE;
		} catch (IOException ex) {
			throw new JspException(ex);
		}
	}

	@Override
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
