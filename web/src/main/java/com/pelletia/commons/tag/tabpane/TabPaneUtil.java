/*
 * Keeps per-page state for the tab tags as PageContext page-scope attributes. It holds a flag so
 * the tabpane script tag is written only once, a counter for each key used in indexed ids, and a
 * stack of controller names so a nested page can find its current pane. A pane pushes its name,
 * its pages peek at it, and the pane pops it, so each push must be paired with a pop.
 */
package com.pelletia.commons.tag.tabpane;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * TabPaneUtil 类封装Tabpane标签所需的数据
 */
public class TabPaneUtil {

	final static String JAVASCRIPTGENERATOR_KEY = "com.pelletia.tag.tabpane.GeneratorScript";

	final static String STYLEID_INDEX_MAP_KEY = "com.pelletia.tag.tabpane.styleIdIndex";

	/**
	 * 当前生效的 TabPange controller name 在 Stack 中的key
	 */
	final static String TABPANE_KEY = "com.pelletia.tag.tabpane.TabPaneJsControllerName";

	/**
	 * 得到 controller name
	 * 
	 * @param jspId
	 * @return
	 */
	final static String generatorJSTabPaneControllerName(String jspId) {
		return jspId + "JS";
	}

	/**
	 * 根据styleId获取对应的一个新的index.
	 * 
	 * @param pageContext
	 * @param styleId
	 * @return
	 */
	static final int getIndex(PageContext pageContext, String styleId) {
		// All counters live in one HashMap in page scope, created on first use. For example, the
		// first call for "p_" returns 1 and the next returns 2.
		Map styleIdMap = (Map) pageContext.getAttribute(STYLEID_INDEX_MAP_KEY);
		if (styleIdMap == null) {
			styleIdMap = new HashMap();
			pageContext.setAttribute(STYLEID_INDEX_MAP_KEY, styleIdMap);
		}
		Integer integer = (Integer) styleIdMap.get(styleId);
		if (integer == null) {
			integer = new Integer(0);
		}
		integer = new Integer(integer.intValue() + 1);
		styleIdMap.put(styleId, integer);
		return integer.intValue();

	}

	/**
	 * Creates the stack lazily, so peek, pop and push all work on the same instance for the page.
	 */
	private static Stack getStack(PageContext pageContext) {
		Stack stack = (Stack) pageContext.getAttribute(TABPANE_KEY);
		if (stack == null) {
			stack = new Stack();
			pageContext.setAttribute(TABPANE_KEY, stack);
		}
		return stack;
	}

	/**
	 * 导入脚本.
	 * 
	 * @param pageContext
	 * @throws JspException
	 */
	static void importJs(PageContext pageContext) throws JspException {
		// 如果已经导入了js脚本,则不进行导入了
		if (isImported(pageContext)) {
			return;
		}
		JspWriter out = pageContext.getOut();
		try {// 将js导入
			String path = ((HttpServletRequest) pageContext.getRequest())
					.getContextPath();

			// Builds the script URL from the context path, e.g. context "/app" gives src
			// "/app/js/tabpane.js".
			out
					.println("<script src='"
							+ path
							+ "/js/tabpane.js'  type='text/javascript'/></script>");
			// Stored as the string "true", which isImported compares against. Without it, each
			// call would write the script tag again.
			pageContext.setAttribute(JAVASCRIPTGENERATOR_KEY, Boolean.TRUE
					.toString());

		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	/**
	 * 检查 脚本是否已经导入
	 * 
	 * @param pageContext
	 * @return
	 */
	private static boolean isImported(PageContext pageContext) {
		Object value = pageContext.getAttribute(JAVASCRIPTGENERATOR_KEY);

		if (Boolean.TRUE.toString().equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	static final String peekTabPaneJsControllerName(PageContext pageContext) {

		return (String) getStack(pageContext).peek();
	}

	/**
	 * 弹出当前生效的TabPane.
	 * 
	 * @param pageContext
	 * @return
	 */
	public static final String popTabPaneJsControllerName(
			PageContext pageContext) {

		// Popping an empty stack throws EmptyStackException, so each pop needs an earlier push in
		// the same page.
		return (String) getStack(pageContext).pop();
	}

	/**
	 * 向TabPane栈中添加一个 controller name
	 * @param pageContext
	 * @param jsName
	 */
	static final void pushTabPaneJsControllerName(PageContext pageContext,
			String jsName) {
		getStack(pageContext).push(jsName);

	}

}
