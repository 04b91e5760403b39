/*
 * Prints one of two configured CSS class strings, chosen by whether the current tree row's index
 * is even or odd, so rows can alternate styles.
 */
package com.pelletia.commons.tag.tree;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeNodeClassTag extends BodyTagSupport {
	private String evenRowClass = "";
	private String oddRowClass = "";

	@Override
	public int doEndTag() throws JspException {
		LevelTreeNavigator tln = TreeTagUtil
				.getLevelTreeNavigator(this.pageContext);
		if (tln == null)
			throw new JspException(
					" 'treeNodeAction' Tag must be used in 'tree' tag!");
		try {
			// TreeTag numbers rows from 1, so the first row (index 1) gets oddRowClass, the second
			// gets evenRowClass, and so on in preorder.
			if (tln.getRowIndex() % 2 == 0) {
				pageContext.getOut().print(evenRowClass);
			} else {
				pageContext.getOut().print(oddRowClass);
			}
			return EVAL_PAGE;
		} catch (IOException ex) {
			throw new JspException(ex);
		}
	}

	@Override
	public int doStartTag() throws JspException {
		// The body is never evaluated; all output happens in doEndTag.
		return SKIP_BODY;
	}

	public String getEvenRowClass() {
		return evenRowClass;
	}

	public String getOddRowClass() {
		return oddRowClass;
	}

	public void setEvenRowClass(String evenRowClass) {
		this.evenRowClass = evenRowClass;
	}

	public void setOddRowClass(String oddRowClass) {
		this.oddRowClass = oddRowClass;
	}

}
