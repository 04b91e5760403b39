package com.pelletia.commons.tag.tabpane;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A custom tag implementation of a WebFX tab pane.
 */
public class TabPaneTag extends BodyTagSupport {

	/**
	 * 是否启用Cookie.
	 */
	private boolean cookie;

	/**
	 * 界面高度.
	 */
	private String height;

	/**
	 * 是否使用“序号”的方式确定元素ID ， 如果选择是，每一行的ID分别为styleId+"_1","_2" ........
	 * 如果选择否，所有行的ID都是同一值 styleId
	 */
	private boolean indexed;

	/**
	 * renderedId.
	 */
	private String renderedId;

	/**
	 * true时，TabPane占满页面大小.
	 */
	private boolean maximize;

	/**
	 * TabPage关闭按钮图标,如果不显示则该值为空字符串"".
	 */
	private String pageCloseImg;

	/**
	 * TabPage关闭按钮鼠标在上方时的图标,如果不显示则该值为空字符串"".
	 */
	private String pageCloseMouseOverImg;

	/**
	 * 默认选择的TabPage的索引号,从0开始
	 */
	private int selectedIndex;

	/**
	 * 标签界面样式
	 */
	private String styleClass;

	/**
	 * 标签中别名..
	 */
	private String styleId = null;

	/**
	 * 界面中宽度.
	 */
	private String width = "100%";

	/**
	 * Construct an instance of this tab pane tag with default properties.
	 */
	public TabPaneTag() {

		super();
		this.height = "100%";
		this.styleClass = "tab-pane";
		this.renderedId = null;
		this.indexed = false;
		// -1 means no page chosen. doStartTag passes any value of 0 or less as 0, so -1 and 0
		// select the same page.
		this.selectedIndex = -1;
		this.cookie = true;
		this.maximize = false;
		// These paths are relative to the context path, which doStartTag prepends. An empty string
		// turns that image off.
		this.pageCloseImg = "/img/tabpane/close.gif";
		this.pageCloseMouseOverImg = "/img/tabpane/closeMouseOver.gif";

	}

	/**
	 * Pops the controller name pushed in doStartTag, so nested panes must open and close in order.
	 * importJs does nothing here when the script was already written for this page.
	 */
	@Override
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		try {
			TabPaneUtil.importJs(pageContext);			
			TabPaneUtil.popTabPaneJsControllerName(pageContext);
			out.println("</div>");
		} catch (IOException e) {
			throw new JspException(e);
		}
		return EVAL_PAGE;

	}

	@Override
	public int doStartTag() throws JspException {
		// 设置导入js的标签
		JspWriter out = pageContext.getOut();
		try {
			// Writes the tabpane.js script tag once per page, before the WebFXTabPane call below
			// uses it.
			TabPaneUtil.importJs(pageContext);
			String path = ((HttpServletRequest) pageContext.getRequest())
					.getContextPath();
			// 构建关闭的图片
			String pageCloseImg = getPageCloseImg();
			String closeImg = "";
			// An empty path becomes JavaScript null; otherwise the context path is prepended.
			// Example: "/app" + "/img/tabpane/close.gif".
			if (!"".equals(getPageCloseImg())) {
				closeImg = path + pageCloseImg;
			} else {
				closeImg = null;
			}
			// 构建mouseover时图片
			String pageCloseMouseOverImg = getPageCloseMouseOverImg();
			String closeMouseOverImg = "";
			if (!"".equals(pageCloseMouseOverImg)) {
				closeMouseOverImg = path + pageCloseMouseOverImg;
			} else {
				closeMouseOverImg = null;
			}
			// 绘制html元素
			out.println("<div style='width: " + getWidth() + "; height: "
					+ getHeight() + "' class='" + getStyleClass() + "' "
					+ "id='" + getRenderedId() + "' align='center'>");

			out.println(" <script type='text/javascript'>");
			// js对象名
			String jsName = TabPaneUtil
					.generatorJSTabPaneControllerName(getRenderedId());
			// Assigns a global JavaScript variable. Example: styleId "main" gives "mainJS", or
			// "main_1JS" when indexed. The arguments are the element, cookie flag, selected index,
			// maximize flag, close image and mouse-over image.
			out.println(jsName + " = new WebFXTabPane( document.getElementById( '"
					+ getRenderedId() + "'),"
					+ (isCookie() ? "true" : "false")
					+ ","
					+ (getSelectedIndex() > 0 ? getSelectedIndex() : 0)
					+ ","
					+ (isMaximize() ? "true" : "false")
					+ ","
					+ (closeImg != null ? ("'" + closeImg + "'") : "null")
					+ ","
					+ (closeMouseOverImg != null ? ("'" + closeMouseOverImg + "'")
							: "null") + " )");
			out.println("  </script>");
			// Pushed after the script, so nested TabPageTags can peek this name; doEndTag pops it.
			TabPaneUtil.pushTabPaneJsControllerName(pageContext, jsName);

		} catch (IOException e) {
			throw new JspException(e);
		} finally {
			// Reset so the next run computes a fresh id. Within this call, jsName and the div id
			// share the same cached value.
			renderedId = null;
		}
		return EVAL_BODY_INCLUDE;

	}

	/**
	 * 得到height.
	 * 
	 * @return height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 *返回HTML元素标签CSS id属性值渲染页的标识符.
	 * 
	 * @return 返回HTML标签CSS id属性值渲染页的标识符.
	
	 */
	private String getRenderedId() {

		// We generate the rendered id only once.
		if (renderedId == null) {
			// Cached because getIndex advances a per-page counter on every call. The first indexed
			// "main" gives "main_1".
			if (isIndexed()) {
				renderedId = getStyleId() + "_"
						+ TabPaneUtil.getIndex(pageContext, getStyleId() + "_");
			} else {
				renderedId = getStyleId();
			}
		}
		return renderedId;

	}

	/**
	 * TabPage关闭按钮图标 .
	 * 
	 * @return
	 */
	public String getPageCloseImg() {
		return pageCloseImg;
	}

	/**
	 * TabPage关闭按钮鼠标在上方时的图标 .
	 * 
	 * @return
	 */
	public String getPageCloseMouseOverImg() {
		return pageCloseMouseOverImg;
	}

	/**
	 * 返回默认选择TabPage的索引号.
	 * 
	 * @return 默认选择TabPage的索引号.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 得到style类.
	 * 
	 * @return style类
	 */
	public String getStyleClass() {
		return styleClass;
	}

	/**
	 * 得到主键ID.
	 * 
	 * @return 主键ID
	 */
	public String getStyleId() {
		return styleId;
	}

	/**
	 * Obtain the current setting of this component's <code>width</code>
	 * property.
	 * 
	 * @return 界面中宽度.
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * 是否使用Cookie.
	 * 
	 * @return boolean
	 */
	public boolean isCookie() {
		return cookie;
	}

	/**
	 * 是否使用序号方式确定元素ID.
	 * 
	 * @return boolean.
	 */
	public boolean isIndexed() {
		return indexed;
	}

	/**
	 * 是否占满.
	 * 
	 * @return boolean.
	 */
	public boolean isMaximize() {
		return maximize;
	}

	/**
	 * Release all allocated resources.
	 */
	public void release() { 

		// Resets these attributes to the constructor's values.
		this.styleId = null;
		this.width = "100%";
		this.height = "100%";
		this.styleClass = "tab-pane";
		this.renderedId = null;
		this.indexed = false;
		this.selectedIndex = -1;
		this.cookie = true;
		this.pageCloseImg = "/img/tabpane/close.gif";
		this.pageCloseMouseOverImg = "/img/tabpane/closeMouseOver.gif";

		super.release();

	}

	/**
	 * 设置Cookie标志.
	 * 
	 * @param cookie
	 */
	public void setCookie(boolean cookie) {
		this.cookie = cookie;
	}

	/**
	 * 设置高度.
	 * 
	 * @param height
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * 设置索引.
	 * 
	 * @param indexed
	 */
	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}

	/**
	 * @param maximize
	 */
	public void setMaximize(boolean maximize) {
		this.maximize = maximize;
	}

	/**
	 * @param s
	 */
	public void setPageCloseImg(String s) {
		this.pageCloseImg = s;
	}

	/**
	 * @param s
	 */
	public void setPageCloseMouseOverImg(String s) {
		this.pageCloseMouseOverImg = s;
	}

	/**
	 * 设置默认选择的TabPage的索引号.
	 * 
	 * @param selectedIndex
	 *            默认选择TabPage的索引号.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 设置内容class样式.
	 * 
	 * @param styleClass
	 *            内容样式.
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	/**
	 * 设置主键ID.
	 * 
	 * @param styleId
	 *            主键ID
	 */
	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	/**
	 * Set the desired value of this component's <code>width</code> property.
	 * 
	 * @param width
	 *            Desired property value.
	 */
	public void setWidth(String width) {
		this.width = width;
	}

}
