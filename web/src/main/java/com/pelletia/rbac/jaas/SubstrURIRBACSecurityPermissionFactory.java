/*
 * Makes the base URI factory build substring-matching permissions for each parsed URI path.
 */
package com.pelletia.rbac.jaas;

public class SubstrURIRBACSecurityPermissionFactory extends
        URIRBACSecurityPermissionFactory {

    protected URIRBACSecurityPermission createURIPermission(String uri) {
    	URIRBACSecurityPermission securityPermission = new SubstrURIRBACSecurityPermission(uri);
        
        return securityPermission;
    }
}
