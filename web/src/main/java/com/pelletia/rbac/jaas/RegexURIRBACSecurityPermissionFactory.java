/*
 * Makes the base URI factory build regex-matching permissions for each parsed URI path.
 */
package com.pelletia.rbac.jaas;

public class RegexURIRBACSecurityPermissionFactory extends URIRBACSecurityPermissionFactory {

    protected URIRBACSecurityPermission createURIPermission(String uri) {
    	URIRBACSecurityPermission permission = new RegexURIRBACSecurityPermission(uri);
        
        return permission;
    }
}
