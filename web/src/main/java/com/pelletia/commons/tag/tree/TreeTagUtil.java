/*
 * Builds the JavaScript and element names shared by the tree tags and carries the current row's
 * LevelTreeNavigator between TreeTag and its nested tags through one page attribute.
 */
package com.pelletia.commons.tag.tree;

import javax.servlet.jsp.PageContext;

public class TreeTagUtil {
	public static final String TREENODE_KEY = "com.pelletia.tag.treeTag.TREENODE";
 
	/**
	 * Prefix "menu" and node id "7" give "menuTNJS7" here and "menuTN7" from getElementName.
	 */
	public static String getElementJSName(LevelTreeNavigator tn) {		
		return new StringBuffer().append(tn.getPrefix()).append("TNJS").append(tn.getNodeId()).toString();
	}

	public static String getElementName(LevelTreeNavigator tn) {	
		return new StringBuffer().append(tn.getPrefix()).append("TN").append(tn.getNodeId()).toString();
	}

	/**
	 * Null unless a TreeTag body is being evaluated, which the node tags treat as an error.
	 */
	public static LevelTreeNavigator getLevelTreeNavigator(PageContext pagecontext) {
		return (LevelTreeNavigator) pagecontext.getAttribute(TREENODE_KEY);
	}

	/**
	 * Tree id "menu" gives "menuRootTNJS" and, below, "menuSelectContainer".
	 */
	public static String getRootElementJSName(String treeId) {
		return new StringBuffer().append(treeId).append("RootTNJS").toString();
	}
	
	public static String getSelectElementContainerName(String treeId){
		return new StringBuffer().append(treeId).append("SelectContainer").toString();
	}

	public static void setLevelTreeNavigator(PageContext pagecontext,LevelTreeNavigator tln) {
		pagecontext.setAttribute(TREENODE_KEY, tln);
	}
}
