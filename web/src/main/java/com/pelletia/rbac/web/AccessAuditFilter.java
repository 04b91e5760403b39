package com.pelletia.rbac.web;

import com.pelletia.rbac.AccessAuditor;
import com.pelletia.rbac.util.RBACLog;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Passes every request to AccessAuditor.log before it runs. Whether a record is written is decided
 * there, by the rbac audit setting and the audit flag of the request's permission. A failure to
 * write the record is logged and the request goes on.
 */
public class AccessAuditFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		try {
			AccessAuditor.log(WebRBACRequestContext.getRBACRequestContext(request));
		} catch (Exception ex) {
			RBACLog.getRBACLog().writeToLog(ex);
		}
		chain.doFilter(request, response);
	}

	public void destroy() {
	}

}
