/*
 * Prints the element name of the current tree row, the id that the generated script looks up
 * through document.all.
 */
package com.pelletia.commons.tag.tree;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeNodeIdTag extends BodyTagSupport {
	@Override
	public int doEndTag() throws JspException {
		LevelTreeNavigator tln =  TreeTagUtil.getLevelTreeNavigator(this.pageContext);
		if(tln==null) throw new JspException(" 'treeNodeAction' Tag must be used in 'tree' tag!");
		try{
			// This must become the row element's id, because TreeTag passed the same string as the
			// TreeNode id, and showing, hiding and restyling all find the element by it.
			pageContext.getOut().print(TreeTagUtil.getElementName(tln));
			return EVAL_PAGE;
		}catch(IOException ex){
			throw new JspException(ex);
		}		
	}

	@Override
	public int doStartTag() throws JspException { 
		return SKIP_BODY;
	}
}
