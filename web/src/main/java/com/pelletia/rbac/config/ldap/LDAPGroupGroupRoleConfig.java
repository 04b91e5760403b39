package com.pelletia.rbac.config.ldap;

/**
 *
 * LDAPGroupGroupRoleConfig.java
 *
 */
public class LDAPGroupGroupRoleConfig {
    
    /**
     * Creates a new instance of LDAPGroupGroupRoleConfig
     */
    public LDAPGroupGroupRoleConfig() {
    }
    
}
