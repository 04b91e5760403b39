package com.pelletia.commons.param.tag;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.PropertyUtils;

public class TagUtil {
	
    /**
     * Adds a slash only when the path lacks one. For example, "/ctx" with "js/a.js" gives
     * "/ctx/js/a.js", and with "/js/a.js" gives the same result. An empty context with "js/a.js"
     * gives "/js/a.js".
     */
    private static String joinPath(String r, String rr) {
        if(rr.startsWith("/") || rr.startsWith("\\"))
            return r + rr;
        return r + "/"+ rr;
    }

    /**
     * Unknown or null names fall back to request scope.
     */
    public static int getScope(String scopeName) {
        
        if ("application".equals(scopeName)) {
            return PageContext.APPLICATION_SCOPE;
        } else if ("session".equals(scopeName)) {
            return PageContext.SESSION_SCOPE;
        } else if ("request".equals(scopeName)) {
            return PageContext.REQUEST_SCOPE;
        } else if ("page".equals(scopeName)) {
            return PageContext.PAGE_SCOPE;
        }
        return PageContext.REQUEST_SCOPE;
    }
    
    public static void importJs(PageContext pageContext, String tag, String path) throws JspException {
		
		// A page-scoped flag named by tag keeps each script to one include per page. The flag is
		// set only after the write succeeds.
		if ("true".equals(pageContext.getAttribute(tag))) {
			return ;
		}
	    JspWriter out = pageContext.getOut();
 	    try {
 	    	String cp = ((HttpServletRequest)pageContext.getRequest()).getContextPath();
 	    	out.println("<script src='" + joinPath (cp, path) + "' type='text/javascript'/></script>");
 	    	pageContext.setAttribute(tag, "true");
		} catch (IOException e) {	
			throw new JspException(e);
		}
	}
    
    public static Object lookup(PageContext pageContext, String name, String scopeName)
    	throws JspException {
    	
    	Object bean = null;

    	// No specified scope means search them all
    	if (scopeName == null) {
    		// A null scope searches page, request, session and application in order.
    		bean = pageContext.findAttribute(name);
    		return (bean);
    	}

    	// Look up the requested bean in the requested scope
    	try {
    		bean =
    			pageContext.getAttribute(name, TagUtil.getScope(scopeName));
    	} catch (Throwable t) {
    		throw new JspException(t);
    	}
    	return (bean);
    }
    
    /**
     * Look up and return the specified bean, from an optionally specified
     * scope, in the specified page context.  If no such bean is found,
     * a <code>JspException</code> is thrown.
     *
     * @param pageContext The page context to be searched
     * @param name Name of the bean to be looked up
     * @param property Name of the property to be extracted
     * @param scopeName Scope to be searched (page, request, session, or
     *  application) or <code>null</code> to use <code>findAttribute()</code>
     *  instead
     *
     * @exception JspException if the bean is not found or the lookup fails
     */
    public static Object lookup(PageContext pageContext, String name, String property,
                                String scopeName) throws JspException {

        // Look up the requested bean, and return if requested
        Object bean = lookup(pageContext, name, scopeName);
        // A missing bean is an error here, never a null result.
        if (bean == null) {
            throw new JspException("bean identified by name '" + name + "' not exist");
        }
        if (property == null) {
            return (bean);
        }

        // Locate and return the specified property
        try {
            // PropertyUtils resolves the property, including nested and indexed forms. Its
            // failures are rethrown as JspException.
            return (PropertyUtils.getProperty(bean, property));
        } catch (Throwable t) {
            throw new JspException(t);
        }

    }
    
}
