/*
 * Builds page names by adding fixed suffixes to a styleId, e.g. "t1" gives "t1RootTNJS" and
 * "t1SelectContainer".
 */
package com.pelletia.commons.tag.table;

/**
 * 标签工具类
 *
 */
public class TableTagUtil {

	/**
	 * 树节点页面上下文KEY值
	 */
	public static final String TREENODE_KEY = "com.pelletia.tag.tableTage.row";
	
	public static String getRootElementJSName( String styleId){
		return styleId+"RootTNJS";
	}

	public static String getSelectElementContainerName( String styleId){
		return styleId+"SelectContainer";
	}

}
