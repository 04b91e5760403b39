/*
 * Prints the current tree row's index, counted from 1 in the order TreeTag renders rows.
 */
package com.pelletia.commons.tag.tree;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeNodeIndexTag extends BodyTagSupport {
	@Override
	public int doEndTag() throws JspException {
		LevelTreeNavigator tln =  TreeTagUtil.getLevelTreeNavigator(this.pageContext);
		if(tln==null) throw new JspException(" 'treeNodeAction' Tag must be used in 'tree' tag!");
		try{
			pageContext.getOut().print(tln.getRowIndex());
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
