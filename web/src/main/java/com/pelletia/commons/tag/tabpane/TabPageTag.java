/*
 * Renders one tab page as a div with a title bar, then registers it in an inline script with the
 * tab pane controller whose name is on top of TabPaneUtil's page-scoped stack. doStartTag buffers
 * the body. doEndTag then either treats the body, with its whitespace removed, as a URL passed to
 * the controller with an empty iframe, or writes the body inline. A title or icon that starts with
 * "&" names a page object and an optional property to look up. The rendered id is computed once
 * per end tag and cleared in finally.
 */
package com.pelletia.commons.tag.tabpane;

import com.pelletia.commons.tag.util.TagUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TabPageTag extends BodyTagSupport {

	/**
	 * 界面中pageid
	 */
	private String renderedId = null;

	/**
	 * 标签中别名.主要用于CSS标签.
	 */
	private String styleId = null;

	/**
	 * 标签界面样式
	 */
	private String styleClass = "tab-page";

	/**
	 * 页面标签样式
	 */
	private String titleStyleClass = "tab";

	/**
	 * 标签页标题.
	 */
	private String title;

	/**
	 * 界面中宽度.
	 */
	private String width = "100%";

	/**
	 * 界面中高度.
	 */
	private String height = "100%";

	/**
	 * 是否使用URL作为TabPage内容
	 */
	private boolean bodyIsURL = true;

	/**
	 * tabpage的自定义ICON
	 */
	private String icon = null;
	
	/**
	 * 是否使用“序号”的方式确定元素ID ，
	 * 如果选择是，每一行的ID分别为styleId+"_1","_2" ........
	 * 如果选择否，所有行的ID都是同一值   styleId
	 */
	private boolean indexed = false;
	/**
	 * Construct an instance of this tab page tag with default properties.
	 */
	public TabPageTag() {
		super();
	}

	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		// 得到body的字符串
		BodyContent bodyContent = getBodyContent();
		// A tag with an empty body may have no BodyContent, so null becomes an empty string, which
		// in URL mode gives an empty src.
		String content = (bodyContent == null) ? "" : bodyContent.getString();
		try {
			 
			out.println("<div class='"+getStyleClass()+"' id='"+getRenderedId()+"'>");

			// resolveIcon runs twice here: once to test for null and once for the img src. A title
			// that resolves to null is printed as "null" by string concatenation.
			out.println("  <div class='"+getTitleStyleClass()+"'>"
					+((resolveIcon()==null)?"":"<img border='0' src='"+resolveIcon()+"'/>")
					+resolveTitle()+" </div> " );
			// bodyIsURL这个属性的默认值为true
			if (bodyIsURL) {
				//去掉content中所有的空白字符得到实际使用的URL的地址
				String src = content.replaceAll("\\s","");
				//得到项目的名称
				String path = ((HttpServletRequest) pageContext.getRequest())
						.getContextPath();
				//对src进行处理
				if (src.startsWith("/") || src.startsWith("\\")) {
					// Only a leading slash or backslash gets the context path. Example: context
					// "/app" and body " /a.jsp " give "/app/a.jsp", while "a.jsp" stays relative.
					src = path + src;
				}
				
				// The iframe starts with an empty src. The resolved URL is passed to addTabPage as
				// its second argument, with the iframe as its third.
				out
						.println(" <iframe id='"
								+ getRenderedId()
								+ "frame' style='width:100%;height:100%' frameborder='0' src='' marginwidth='0'  marginheight='0'  scrolling='auto'></iframe>");
				
				out.println("  <script type='text/javascript'>");
				// Reads the innermost open pane's controller name without popping it. With nothing
				// on the stack, peek throws EmptyStackException, so the page must sit inside a
				// pane's start and end tags.
				out.println(TabPaneUtil.peekTabPaneJsControllerName(pageContext)
						+ ".addTabPage( document.getElementById( '"
						+ getRenderedId() + "'),'" + src
						+ "',document.all['" + getRenderedId() + "frame'] );");
				out.println(" </script>");

			} else {
				// Inline mode writes the body as it is inside the div and registers the page
				// without a URL or frame.
				out.println(content);
				out.println("  <script type='text/javascript'>"
						+ TabPaneUtil.peekTabPaneJsControllerName(pageContext)
						+ ".addTabPage( document.getElementById( '"
						+ getRenderedId() + "'));\t</script>");
			}

			out.println("</div>");
		} catch (IOException e) {
			throw new JspException(e);
		} finally {
			// Clearing the id here makes the next use of this handler compute it again, so an
			// indexed page draws a new number.
			renderedId = null ;
		}

		return EVAL_PAGE;

	}

	/**
	 * Buffering the body lets doEndTag read all of it, either as a URL or as inline content.
	 */
	public int doStartTag() throws JspException {
		 
		return EVAL_BODY_BUFFERED;

	}
	
	
	/**
	 * 解析title或icon,以"&"开头时按 对象名.属性名 查找,否则原样返回
	 * @param pc
	 * @param value
	 * @return
	 * @throws JspException
	 */
	private static Object evaluateValue(PageContext pc ,String value) throws JspException{
		// Example: "&user.name" looks up object "user" with property "name". "&user" looks up the
		// object itself with a null property. "Home" is returned unchanged.
		if( value!=null && value.startsWith("&")){
			int separator = value.indexOf( "." );
			String objectName, propertyName = null;
            if ( separator >= 0 ) {
                objectName = value.substring( 1, separator );
                propertyName = value.substring( separator + 1 );
            }else {
                objectName = value.substring( 1 );
            }
			return TagUtil.lookup( pc, objectName, propertyName, null);
		} 
		return value;
	}
	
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
			// Caching matters because doEndTag asks for the id several times, and each getIndex
			// call adds one. Example: styleId "tab" gives "tab_1", then "tab_2" on the next use in
			// the same page.
			if (isIndexed()) {
				renderedId = getStyleId()+"_"+ TabPaneUtil.getIndex(pageContext, getStyleId()+"_");
			} else {
				renderedId = getStyleId();
			}
		}
		return renderedId;

	}

	public String getStyleClass() {
		return styleClass;
	}

	public String getStyleId() {
		return styleId;
	}

	/**
	 * 得到title.
	 * 
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	public String getTitleStyleClass() {
		return titleStyleClass;
	}

	/**
	 * 得到解析后的title
	 * 
	 * @return
	 * @throws JspException
	 */
	private String resolveTitle() throws JspException {
		// The cast throws ClassCastException if the looked-up value is not a String.
		return (String) evaluateValue(pageContext, getTitle());
	}
	
	public String getWidth() {
		return width;
	}

	public boolean isBodyIsURL() {
		return bodyIsURL;
	}
	
	public boolean isIndexed(){
		return indexed;
	}
	
	public void setBodyIsURL(boolean bodyIsURL) {
		this.bodyIsURL = bodyIsURL;
	}
	
	public void setHeight(String height) {
		this.height = height;
	}
	

	public void setIcon(String s) {
		this.icon = s;
	}
	
	private String resolveIcon() throws JspException {
		return (String) evaluateValue(pageContext, getIcon());
	}
	
	public void setIndexed(boolean indexed){
		this.indexed = indexed;
	}
	
	
	
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleStyleClass(String titleStyleClass) {
		this.titleStyleClass = titleStyleClass;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getIcon() {
		return icon;
	}
	
}
