package com.pelletia.rbac.config.ldap;

/**
 * LDAPRoleConfig.java
 *
 */
public class LDAPRoleConfig {
    
    /**
     * Six settings for finding role entries. Every one starts as null, and no setter checks its
     * argument.
     */
    private String allRolesFilter;
    private String roleBaseDN;
    private String roleFromNameFilter;
    private String roleNameAttribute;
    /**
     * Set to null at its declaration instead of in the constructor, which is the same as Java's
     * default.
     */
    private String roleObjectClass = null;
    private String roleSearchScope;
      
    /**
     * Creates a new instance of LDAPRoleConfig
     */
    public LDAPRoleConfig() {
        // These assignments only repeat the null default, so removing them would change nothing.
        roleNameAttribute = null;
        roleBaseDN = null;
        roleSearchScope = null;
        roleFromNameFilter = null;
        allRolesFilter = null;
    }

    /**
     * Getter for property allRolesFilter.
     * @return Value of property allRolesFilter.
     */
    public String getAllRolesFilter() {
        return allRolesFilter;
    }

    /**
     * Getter for property roleBaseDN.
     * @return Value of property roleBaseDN.
     */
    public String getRoleBaseDN() {
        return roleBaseDN;
    }

    /**
     * Getter for property roleFromNameFilter.
     * @return Value of property roleFromNameFilter.
     */
    public String getRoleFromNameFilter() {
        return roleFromNameFilter;
    }

    /**
     * Getter for property roleNameAttribute.
     * @return Value of property roleNameAttribute.
     */
    public String getRoleNameAttribute() {
        return roleNameAttribute;
    }

    /**
     * Getter for property roleObjectClass.
     * @return Value of property roleObjectClass.
     */
    public String getRoleObjectClass() {
        return roleObjectClass;
    }

    /**
     * Getter for property roleSearchScope.
     * @return Value of property roleSearchScope.
     */
    public String getRoleSearchScope() {
        return roleSearchScope;
    }

    /**
     * Setter for property allRolesFilter.
     * @param allRolesFilter New value of property allRolesFilter.
     */
    public void setAllRolesFilter(String allRolesFilter) {
        this.allRolesFilter = allRolesFilter;
    }

    /**
     * Setter for property roleBaseDN.
     * @param roleBaseDN New value of property roleBaseDN.
     */
    public void setRoleBaseDN(String roleBaseDN) {
        // The DN is stored exactly as passed in: no trimming, escaping or syntax check.
        this.roleBaseDN = roleBaseDN;
    }

    /**
     * Setter for property roleFromNameFilter.
     * @param roleFromNameFilter New value of property roleFromNameFilter.
     */
    public void setRoleFromNameFilter(String roleFromNameFilter) {
        this.roleFromNameFilter = roleFromNameFilter;
    }

    /**
     * Setter for property roleNameAttribute.
     * @param roleNameAttribute New value of property roleNameAttribute.
     */
    public void setRoleNameAttribute(String roleNameAttribute) {
        this.roleNameAttribute = roleNameAttribute;
    }

    /**
     * Setter for property roleObjectClass.
     * @param roleObjectClass New value of property roleObjectClass.
     */
    public void setRoleObjectClass(String roleObjectClass) {
        this.roleObjectClass = roleObjectClass;
    }

    /**
     * Setter for property roleSearchScope.
     * @param roleSearchScope New value of property roleSearchScope.
     */
    public void setRoleSearchScope(String roleSearchScope) {
        // The scope is free text. Which values are accepted depends on the code that reads this
        // setting.
        this.roleSearchScope = roleSearchScope;
    }
    
}
