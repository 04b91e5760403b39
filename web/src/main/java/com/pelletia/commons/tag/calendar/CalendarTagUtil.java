/*
 * Writes the calendar script include for a page. When FormTagUtil.isFormTagBegin reports true, the
 * include is handed to InputTagUtil under JAVASCRIPTGENERATOR_KEY. Otherwise a script tag is
 * printed directly and the page attribute under that key is set to "true", so later calendar tags
 * on the same page skip the include.
 */
package com.pelletia.commons.tag.calendar;

import com.pelletia.commons.tag.form.FormTagUtil;
import com.pelletia.commons.tag.input.InputTagUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class CalendarTagUtil {
	/**
	 * Script generator key
	 */
	public final static String JAVASCRIPTGENERATOR_KEY = "com.pelletia.tag.calendar.GeneratorScript";
	
	/**
	 * 导入日历JS<script>脚本
	 * @param pageContext
	 * @throws JspException
	 */
	public static void importJs(PageContext pageContext)throws JspException{
		if (FormTagUtil.isFormTagBegin(pageContext)) {
			InputTagUtil.importJs(pageContext, JAVASCRIPTGENERATOR_KEY, "/js/calendar/calendar.jsp");
		}else{
			if(isImported(pageContext))
				return;
			JspWriter out = pageContext.getOut();
			try{
				String contextPath = ((HttpServletRequest)pageContext.getRequest()).getContextPath(); 
				out.println("<script src='"+contextPath+"/js/calendar/calendar.jsp'  type='text/javascript'/></script>");
				// The marker is set only after the write succeeds, so a failed write leaves the
				// include to the next tag.
				pageContext.setAttribute(JAVASCRIPTGENERATOR_KEY, "true");
			}catch(IOException e){
				throw new JspException(e);
			}
		}
	}
	
	/**
	 * 是否已经导入日历JS<script>脚本
	 * @param pageContext
	 */
	private static boolean isImported(PageContext pageContext){
		String generatorKey = JAVASCRIPTGENERATOR_KEY;
		String mark = "true";
		// Comparing through mark.equals lets an absent (null) attribute read as not imported.
		return mark.equals(pageContext.getAttribute(generatorKey));
	}
}
