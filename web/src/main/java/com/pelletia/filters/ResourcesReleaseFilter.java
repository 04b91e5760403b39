/*
 * Servlet filter that runs the rest of the chain and, whether it returns or throws, then calls
 * BaseResourceContainer.releaseAllResource(). Chain failures are printed, then rethrown with their
 * own type when they are IOException, ServletException, RuntimeException or Error, and otherwise
 * wrapped in a ServletException. Failures during release are printed and caught, so they do not
 * replace the chain's outcome.
 */
package com.pelletia.filters;

import com.pelletia.commons.datasource.container.BaseResourceContainer;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ResourcesReleaseFilter implements Filter {

    /**
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
    }

    /**
     * @see javax.servlet.Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {
            try {
                chain.doFilter(request, response);

            }
            catch (Throwable th) {
                th.printStackTrace();
                if (th instanceof IOException) throw (IOException) th;
                if (th instanceof ServletException) throw (ServletException) th;
                if (th instanceof RuntimeException) throw (RuntimeException) th;
                if (th instanceof Error) throw (Error) th;
                // Other checked throwables cannot pass the declared throws clause, so they are
                // wrapped.
                throw new ServletException(th);
            }
            finally {
                try {
                    // Logs the URI only when resources remain registered; the cast assumes an HTTP
                    // request.
                    if(BaseResourceContainer.getAllResources().hasNext()){
                        String rURI = ((HttpServletRequest)request).getRequestURI();
                        System.out.println(new StringBuffer()
                                .append("URI[").append(rURI)
                                .append("] resource(s) released!").toString());
                    }
                BaseResourceContainer.releaseAllResource();
                }
                catch (Throwable th) {
                    th.printStackTrace();
                }
            } 

    }

    /**
     * @see javax.servlet.Filter#init(FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    }

}
