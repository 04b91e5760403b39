package com.pelletia.commons.tag.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Static helpers for JSP tags: building context-relative URLs, mapping scope names, writing script
 * tags once per page, and looking up beans.
 */
public class TagUtil {
	/**
	 * AJAX变量名
	 */
	private static final String AJAX_JS_KEY="com.pelletia.ajax.jskey";
	/**获得JSP页面的绝对路径
	 * @param context
	 * @param path
	 * @return
	 */
	public static String getAbsoluteURI(PageContext context,String path){
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		
		String contextPath=request.getContextPath();
		// A path starting with "/" or "\" is appended as given; any other path gets a "/" between.
		// With context "/app", both "js/a.js" and "/js/a.js" give "/app/js/a.js".
		if ((!path.startsWith("/"))&&(!path.startsWith("\\")))
			return new StringBuffer().append(contextPath).append("/").append(path).toString();
		else{
			return new StringBuffer().append(contextPath).append(path).toString();
		}
	}
	/**获得上下文对象
	 * @param scope String 范围
	 * @return int 返回建立的范围常量
	 */
	public static int getScope(String scope){
		// A null or unknown scope name falls back to request scope, not page scope.
		if (("application").equals(scope)) 
			return PageContext.APPLICATION_SCOPE;
		else if (("session").equals(scope)) 
			return PageContext.SESSION_SCOPE;
		else if (("request").equals(scope)) 
			return PageContext.REQUEST_SCOPE;
		else if (("page").equals(scope)) 
			return PageContext.PAGE_SCOPE;
		else
			return PageContext.REQUEST_SCOPE;
	}
	/**
	 * <p>
	 * 导入AJAX全局变量和基本函数
	 * </p>
	 * 
	 * @param context
	 *            PageContext 当前JSP上下文
	 * @throws JspException
	 */
	public static void importAjaxJs(PageContext context)throws JspException    
	{    
		importJs(context,AJAX_JS_KEY,"/js/ajaxbase.js");
	}    
	
	/**导入JS脚本文件，并在PageContext中以key为属性名标记该脚本已导入
	 * @param context 相关的PageContext
	 * @param key 脚本的属性名字
	 * @param jsPath 脚本的路径
	 * @throws JspException
	 */
	public static void importJs(PageContext context,String key,String jsPath)throws JspException{
		JspWriter out;
		// The marker is set with the one-argument setAttribute, so it lives in page scope. Each
		// script is then written at most once per page.
		if("true".equals(context.getAttribute(key))){
			return;
		}
		out=context.getOut();
		try{
			out.println(new StringBuffer().append("<script src='").append(getAbsoluteURI(context,jsPath)).append("' type='text/javascript'/></script>").toString());
			// The marker is set only after println returns, so a failed write leaves the script
			// unmarked.
			context.setAttribute(key,"true");
		}catch (IOException e){
			throw new JspException(e);
		}
	}
	/**查找守护对象
	 * @param pageContext PageContext
	 * @param name String
	 * @param scope String
	 * @return Object
	 * @throws JspException
	 */
	public static Object lookup(PageContext pageContext,String name, String scope)throws JspException{
		// A null scope searches page, request, session and application in that order.
		if (scope == null) {
			return pageContext.findAttribute(name);
		}else {
			try{
				return pageContext.getAttribute(name, TagUtil.getScope(scope));
			}catch (Throwable e){
				throw new JspException(e);
			}
		}
	}
	
	/**
	 * Locate and return the specified bean, from an optionally specified scope,
	 * in the specified page context. If no such bean is found, a
	 * <code>JspException</code> is thrown.
	 * 
	 * @param pageContext
	 *            Page context to be searched
	 * @param name
	 *            Name of the bean to be retrieved
	 * @param property
	 *            Name of the property to be retrieved, or <code>null</code>
	 *            to retrieve the bean itself
	 * @param scope
	 *            Scope to be searched (page, request, session, application) or
	 *            <code>null</code> to use <code>findAttribute()</code>
	 *            instead
	 * @exception JspException
	 *                if the bean is not found or the property cannot be read
	 */
	public static Object lookup(PageContext pageContext,
			    String name, String property, String scope)
	    throws JspException {		
        // Look up the requested bean, and return if requested
		Object bean = lookup(pageContext, name, scope);
		// A null from either lookup path is reported as a missing bean.
		if (bean == null){
		    throw new JspException("bean identified by name '"+name+"' not exist");
		}
		// An empty property is treated like null, and the bean itself is returned.
		if ((property != null)&&(!"".equals(property))) {
		    try{
		        bean = PropertyUtils.getProperty(bean, property);
            }catch (Throwable e){
				throw new JspException(e);
			}
		}
		return (bean);
	}
}
