/*
 * Answers parameter queries over HTTP. The servlet reads the XML request body and hands it to
 * ParameterRequestProcessor. It writes the result as XML, and then releases resources in every
 * case.
 */
package com.pelletia.commons.param.ajax;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.rbac.util.RBACLog;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

/**
 * XML in<br>
 * 
 * <pre>
 * &lt;ajax-param paramType=&quot;&quot; defaultValue=&quot;&quot; queryBy=&quot;&quot; condition=&quot;&quot; filterType=&quot;&quot; filterValue=&quot;&quot;/&gt;
 * </pre>
 *
 * require component <code>ParameterDataSetFactory</code>
 */
public class ParameterQueryServlet extends HttpServlet {
	/**
	 * The GBK charset must match what clients expect for the parameter names.
	 */
	private static final String CONTENT_TYPE = "text/xml; charset=GBK";
    public void init() throws ServletException {
    }

    public void destroy() {
    }
	public void service(ServletRequest request, ServletResponse response)
		throws ServletException, IOException {
	    ServletInputStream sis = request.getInputStream();
	    try {
	        // Set before getWriter, so the writer encodes in GBK.
	        response.setContentType(CONTENT_TYPE);
            response.getWriter().print(
                ParameterRequestProcessor.getParameterRequestProcessor().process(sis));    
        } catch (ParameterException e) {
            // Parse and lookup failures reach the container as ServletException.
            throw new ServletException(e);
        }    
        finally{
        	//释放泄漏的连接资源
         	try {
        		// Runs after success and failure alike. Errors here are only logged, so they never
        		// replace the response or the original exception.
        		BaseResourceContainer.releaseAllResource();
    		} catch (Throwable e) {
    			RBACLog.getRBACLog().writeToLog(e);
    		}
    	}
	}
}
