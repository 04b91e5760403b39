/*
 * Empty placeholder class with only a public no-argument constructor; it holds no fields or LDAP
 * settings.
 */
package com.pelletia.rbac.config.ldap;

public class LDAPUserGroupPermissionConfig {
    
    /***************************************************
     *
     *         Creates a new instance of LDAPUserGroupPermissionConfig
     *
     *****************************************************
     *
     **/

    public LDAPUserGroupPermissionConfig() {
    }
    
}
