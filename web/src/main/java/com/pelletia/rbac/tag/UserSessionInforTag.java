/*
 * Writes one property of the current request's user into the page, HTML-filtered, when the tag's
 * name is "user". PropertyUtils reads the property by name, so property must name a readable
 * property of the user object.
 */
package com.pelletia.rbac.tag;

import com.pelletia.rbac.User;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.util.ResponseUtils;

/**
 * Jsp中获取用户在session中登录信息的<code>JspTag</code>类。
 * <br>
 * 
 */
public class UserSessionInforTag extends BodyTagSupport {

    private static final String ROLE_NAME = "role";

    private static final String GROUP_NAME = "group";

    private static final String USER_NAME = "user";

    private String name = USER_NAME;

    private String property;

    /**
    * 当Jsp开始执行时。
    * <br>
    * @return SKIP_BODY
    */
    public int doStartTag() throws JspException {

        // Only the default name "user" prints anything; "role", "group" and any other name produce
        // no output.
        if (getName().equals(USER_NAME)) {
            User rbacuser = WebRBACRequestContext.getRBACRequestContext(pageContext.getRequest()).getRequestUser();
            JspWriter out = pageContext.getOut();

            try {
                // String.valueOf turns a null property value into "null" before
                // ResponseUtils.filter escapes HTML special characters. Any failure is rethrown as
                // a JspException.
                out.println(ResponseUtils.filter(String.valueOf(PropertyUtils.getProperty(rbacuser, getProperty()))));
            } catch (Throwable e) {
                throw new JspException(e);
            }
        }
        return SKIP_BODY;
    }

    /**
    * @return 返回 name;
    */
    public String getName() {
        return name;
    }

    /**
    * @return 返回 property;
    */
    public String getProperty() {
        return property;
    }

    /**
    * @param name 要设置的 name。
    */
    public void setName(String name) {
        this.name = name;
    }

    /**
    * @param property 要设置的 property。
    */
    public void setProperty(String property) {
        this.property = property;
    }

}
