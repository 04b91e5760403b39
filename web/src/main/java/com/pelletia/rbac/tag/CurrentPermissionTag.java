/*
 * A JSP tag that writes one property of the permission matched for the current request into the
 * page, then skips its body. The property attribute names the bean property and is read through
 * Commons BeanUtils PropertyUtils, so nested names such as "a.b" are also accepted. Any failure in
 * the lookup or the write is rethrown as a JspException.
 */
package com.pelletia.rbac.tag;

import com.pelletia.rbac.Permission;
import com.pelletia.rbac.RBACRequestContext;
import com.pelletia.rbac.web.WebRBACRequestContext;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * @explain
 *     属性标签实现，输出当前访问许可的指定属性值
 */
public class CurrentPermissionTag extends BodyTagSupport {
    private String property = null;

    public int doStartTag() throws JspException {
        RBACRequestContext rbacRequest = WebRBACRequestContext.getRBACRequestContext(pageContext.getRequest());
        // The permission comes from the request's RBAC context, so the tag only has a value on
        // pages reached through a permission check.
        Permission permission = rbacRequest.getPermission().getRbacPermission();
        
        JspWriter out = pageContext.getOut();
        
        try{
            // A null property value is printed as the text "null".
            out.println(PropertyUtils.getProperty(permission, getProperty()));
        }
        catch (Throwable ex1){
            throw new JspException(ex1);
        }
        return SKIP_BODY;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
