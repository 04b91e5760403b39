/*
 * Writes the indentation and the expand/collapse or leaf icon in front of the current tree row,
 * using the LevelTreeNavigator that TreeTag stored for that row. A folder row opens a span whose
 * click handler toggles the row's client-side TreeNode and swaps the icon. The body is rendered
 * inside that span, and doEndTag closes it. Image paths can be set as tag attributes and are
 * resolved against the web application's context path.
 */
package com.pelletia.commons.tag.tree;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TreeNodeActionTag extends BodyTagSupport {
	private LevelTreeNavigator levelNavigator = null;

	private String folderClosedImg = "img/tree/plus.gif";
	private String folderOpenImg = "img/tree/open.gif";
	private String leafImg = "img/tree/leaf.gif";
	private String spaceImg = "img/tree/space.gif";

	@Override
	public int doEndTag() throws JspException {
		// Only folder rows opened a span in generatorTreeNode, so only they need it closed here;
		// leaves emitted no wrapper.
		if (!levelNavigator.isLeaf()) {
			JspWriter out = this.pageContext.getOut();
			try {
				out.print("</span>");
			} catch (IOException ex) {
				throw new JspException(ex);
			}
		}
		// Cleared so a reused tag instance cannot read the previous row's navigator.
		levelNavigator = null;
		return EVAL_PAGE;
	}

	@Override
	public int doStartTag() throws JspException {
		generatorTreeNode(TreeTagUtil
				.getLevelTreeNavigator(this.pageContext));
		return EVAL_BODY_INCLUDE;
	}
	/**
	 * Called from doStartTag; the navigator is null when the tag sits outside a tree body, because
	 * only TreeTag stores one in the page context.
	 */
	protected void generatorTreeNode(LevelTreeNavigator levelNavigator) throws javax.servlet.jsp.JspException{
		if(levelNavigator==null) throw new JspException(" 'treeNodeAction' Tag must be used in 'tree' tag!");
		this.levelNavigator = levelNavigator;
		try{
			JspWriter out = pageContext.getOut();
			String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
			// Same variable name TreeTag declared in its script, so the handler calls the TreeNode
			// built for this row; the icon id "img" plus that name links the img element to the
			// handler.
			String treeNodeJSName = TreeTagUtil.getElementJSName(levelNavigator);
			if(levelNavigator.isLeaf()){ 
				// One spacer image per level gives the indent: a level 2 node gets two spacers
				// before its icon. When the root is hidden, top nodes are level 1 and already get
				// one spacer.
				for(int i=0;i<levelNavigator.getLevel();i++){
					out.print("<img src='" + joinPath(contextPath,getSpaceImg()) +"' border='0'>");
				}
				out.print("<img src='" + joinPath(contextPath,getLeafImg()) +"' border='0'>");
			}else{
				out.print("<span  onClick='"+treeNodeJSName+".expand();"
				+"if("+treeNodeJSName+".isExpand) "
                +" document.all[\"img"+treeNodeJSName+"\"].src=\""+joinPath(contextPath,getFolderOpenImg())+"\";"
                +" else "
                +" document.all[\"img"+treeNodeJSName+"\"].src=\""+joinPath(contextPath,getFolderClosedImg())+"\";"
                +"'>");
				for(int i=0;i<levelNavigator.getLevel();i++){
					out.print("<img src='" + joinPath(contextPath,getSpaceImg()) +"' border='0'>");
				}
				// The first icon matches the expand state that TreeTag chose from spreadLevel, so
				// the page opens consistent with what the script's init shows.
				if(levelNavigator.isExpand()) {
					out.print("<img src='" + joinPath(contextPath,getFolderOpenImg()) +"' id='img"+treeNodeJSName+"' border='0'>");
				} else {
					out.print("<img src='" + joinPath(contextPath,getFolderClosedImg()) +"' id='img"+treeNodeJSName+"' border='0'>");
				}
			}
		}catch(IOException ex){
			throw new javax.servlet.jsp.JspException(ex);
		} 
	}
	/**
	 * Adds a separator only when the path lacks one: "/app" with "img/tree/leaf.gif" gives
	 * "/app/img/tree/leaf.gif", and with "/x.gif" gives "/app/x.gif".
	 */
	private String joinPath(String prefix,String path){
		if(path.startsWith("/")||path.startsWith("\\")){
			return prefix + path;
		}else
			return prefix + "/" + path;
	}

	public String getFolderClosedImg() {
		return folderClosedImg;
	}

	public String getFolderOpenImg() {
		return folderOpenImg;
	}

	public String getLeafImg() {
		return leafImg;
	}

	public String getSpaceImg() {
		return spaceImg;
	}

	public void setFolderClosedImg(String folderClosedImg) {
		this.folderClosedImg = folderClosedImg;
	}

	public void setFolderOpenImg(String folderOpenImg) {
		this.folderOpenImg = folderOpenImg;
	}

	public void setLeafImg(String leafImg) {
		this.leafImg = leafImg;
	}

	public void setSpaceImg(String spaceImg) {
		this.spaceImg = spaceImg;
	} 
}
