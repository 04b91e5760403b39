/*
 * Empty placeholder class with only a public no-argument constructor; it holds no LDAP settings.
 */
package com.pelletia.rbac.config.ldap;

public class LDAPUserGroupRoleConfig {
    
    /***************************************************
     *
     *         Creates a new instance of LDAPUserGroupRoleConfig
     *
     *****************************************************
     *
     **/
    public LDAPUserGroupRoleConfig() {
    }
    
}
