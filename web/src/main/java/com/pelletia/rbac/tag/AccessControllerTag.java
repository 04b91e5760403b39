/*
 * A JSP body tag that shows or hides its body depending on an RBAC permission check for the
 * current request. doStartTag builds an AccessController from the request's RBAC context and
 * checks either the request itself or the configured uri. The authenticated flag picks which
 * outcome shows the body, and any other RBAC failure surfaces as a JspException.
 */
package com.pelletia.rbac.tag;

import com.pelletia.rbac.AccessController;
import com.pelletia.rbac.RBACException;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.web.WebRBACRequestContext;

import java.security.AccessControlException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 权限控制标签实现
 */
public class AccessControllerTag extends BodyTagSupport {

	/**
	 * 确定内容是否显示的标识
	 */
	private boolean authenticated;
	
	/**
	 * uri权限控制参数
	 */
	private String uri = null;  


	/**
	 * 默认显示内容
	 */
	public AccessControllerTag() {
		super();
		// Defaults to true, so unless the page sets the attribute, the body is shown only to users
		// who pass the check.
		this.authenticated = true;
	}

	/**
	 * 处理标签结束
	 * 
	 * @return SKIP_BODY
	 */
	public int doEndTag() throws JspException {
		return SKIP_BODY;
	}

	/**
	 * 判断用户是否有访问某一资源的权限
	 */
	public int doStartTag() throws JspException {
		RBACRequestContext rbacRequest = WebRBACRequestContext
				.getRBACRequestContext(pageContext.getRequest());

		AccessController ac = new AccessController(rbacRequest);

		try {
			// With no uri attribute, the permission of the current request is checked; otherwise
			// the permission for the given uri.
			if (this.getUri() == null)
				ac.checkPermission();
			else
				ac.checkPermission(this.getUri());

			if (isAuthenticated()) {
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (AccessControlException ex) {
			// A denial is signalled by AccessControlException; with authenticated set to false the
			// outcome is inverted and the body renders only for denied users.
			if (isAuthenticated()) {
				return SKIP_BODY;
			} else {
				return EVAL_BODY_INCLUDE;
			}
		} catch (RBACException ex) {
			throw new JspException(ex);
		}
	}

	/**
	 * 使用This标签的uri属性，根据uri控制
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * 是否是认证过的标识
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * 设置是否认证过
	 * @param authenticated
	 */
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	/**
	 * 设置uri权限控制参数
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}

}
