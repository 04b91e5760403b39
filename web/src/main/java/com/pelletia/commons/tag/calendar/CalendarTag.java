/*
 * JSP tag that attaches the popUpCalendar picker to the HTML element whose id is targetStyleId.
 * The body is skipped. At the end tag it first makes sure the calendar script is included, then
 * writes either a script binding a double-click or click handler to the target, or an image button
 * that opens the calendar for the target. showSpinnerTimer is passed through as the third
 * popUpCalendar argument in every case.
 */
package com.pelletia.commons.tag.calendar;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class CalendarTag extends BodyTagSupport {

	/**
	 * 获取目标(Target)点击图标的元素(html)的id
	 */
	private String targetStyleId = null;
	/**
	 * 用户是否直接点击目标(Target)元素时 弹出日历
	 */
	private boolean clickPopup = false;

	/**
	 * 用户是否双击击目标(Target)元素时 弹出日历
	 */
	private boolean dblClickPopup = false;

	/**
	 * 是否显示 计时器, 默认不显示
	 */
	private boolean showSpinnerTimer = false;
	
	/**
	 * 点击日历按钮时所用到的图片
	 */
	private String clickImg = "/js/calendar/images/calendar.gif";

	public CalendarTag() {
		super();
	}

	/**
	 * @return Returns the clickImg.
	 */
	public String getClickImg() {
		return clickImg;
	}

	/**
	 * @return Returns the targetStyleId.
	 */
	public String getTargetStyleId() {
		return targetStyleId;
	}

	/**
	 * @return Returns the clickPopup.
	 */
	public boolean isClickPopup() {
		return clickPopup;
	}

	/**
	 * @return Returns the dblClickPopup.
	 */
	public boolean isDblClickPopup() {
		return dblClickPopup;
	}

	/**
	 * @return Returns the showSpinnerTimer.
	 */
	public boolean isShowSpinnerTimer() {
		return showSpinnerTimer;
	}
	
    /* (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException {
		// Any body content is ignored; all output happens in doEndTag.
		return SKIP_BODY;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException {
		// The script include is written before the generated calls that use popUpCalendar; outside
		// a form CalendarTagUtil writes it at most once per page context.
		CalendarTagUtil.importJs(pageContext);
		JspWriter out = pageContext.getOut();
		String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
		try{
			// Double-click wins when both flags are set, click popup is checked only otherwise,
			// and with neither flag set the image button is written.
			if(isDblClickPopup()){
				out.println("<script type='text/javaScript'>");
				// The target element is passed as both the first and the second popUpCalendar
				// argument.
				out.println("  document.getElementById('" + getTargetStyleId() + "').ondblclick = function(){ "+
						"popUpCalendar(document.getElementById('" + getTargetStyleId() + "')," +
								"document.getElementById('" + getTargetStyleId() + "'),"+
								(isShowSpinnerTimer()? "true":"false") +
										");"+
									"}");
				out.println("</script>");
			}else if(isClickPopup()){
				out.println("<script type='text/javaScript'>");
				out.println("  document.getElementById('" + getTargetStyleId() + "').onclick = function(){ "+
						"popUpCalendar(document.getElementById('" + getTargetStyleId() + "')," +
								"document.getElementById('" + getTargetStyleId() + "'),"+
								(isShowSpinnerTimer()? "true":"false") +
										");"+
									"}");
				out.println("</script>");
			}else{
		        // Here the image itself (this) is the first argument and the target the second;
		        // with context path /app and the default clickImg the source becomes
		        // /app/js/calendar/images/calendar.gif.
		        out.println("<img onclick='javascript:popUpCalendar(this, document.getElementById(\""+getTargetStyleId()+"\")," 
		        		+ (isShowSpinnerTimer()? "true":"false") +");"
		        		+"' align='top' src='"+joinPath(contextPath,getClickImg())+"' style='font-size:11px' >");
			}
		}catch (IOException e) {
			// Writer I/O failures surface as JspException, the checked type doEndTag declares.
			throw new JspException(e);
		}
		// EVAL_PAGE lets the rest of the page render after the tag.
		return EVAL_PAGE;
	}
	
	private String joinPath(String contextPath, String value) {
		// Inserts a slash only when value has no leading '/' or '\': ("/app", "img/c.gif") gives
		// "/app/img/c.gif" and ("/app", "/c.gif") gives "/app/c.gif"; a leading backslash is kept
		// as is.
		if(value.startsWith("/")||value.startsWith("\\"))
			return contextPath + value;
		else
			return contextPath + "/"+value;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#release()
	 */
	@Override
	public void release() {
		// Resets the target id and the three flags to their field defaults so a reused tag
		// instance starts clean.
		targetStyleId = null;
		clickPopup = false;
		dblClickPopup = false;
		showSpinnerTimer = false;
	}

	/**
	 * @param clickImg The clickImg to set.
	 */
	public void setClickImg(String clickImg) {
		this.clickImg = clickImg;
	}

	/**
	 * @param clickPopup The clickPopup to set.
	 */
	public void setClickPopup(boolean clickPopup) {
		this.clickPopup = clickPopup;
	}

	/**
	 * @param dblClickPopup The dblClickPopup to set.
	 */
	public void setDblClickPopup(boolean dblClickPopup) {
		this.dblClickPopup = dblClickPopup;
	}

	/**
	 * @param showSpinnerTimer The showSpinnerTimer to set.
	 */
	public void setShowSpinnerTimer(boolean showSpinnerTimer) {
		this.showSpinnerTimer = showSpinnerTimer;
	}

	/**
	 * @param targetStyleId The targetStyleId to set.
	 */
	public void setTargetStyleId(String targetStyleId) {
		this.targetStyleId = targetStyleId;
	}
}
