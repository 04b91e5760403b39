package com.pelletia.rbac.config.ldap;

/**
 * LDAPPermissionConfig.java
 *
 */
public class LDAPPermissionConfig {
    
    /**
     * Six settings for finding permission entries. Each starts as null, and nothing here requires
     * a value to be set before it is read.
     */
    private String allPermissionsFilter;
    private String permissionBaseDN;
    private String permissionFromNameFilter;
    private String permissionNameAttribute;
    /**
     * Set to null at its declaration instead of in the constructor. Java's default gives the same
     * result.
     */
    private String permissionObjectClass = null;
    private String permissionSearchScope;
        
    /**
     * Creates a new instance of LDAPPermissionConfig
     */
    public LDAPPermissionConfig() {
        // These assignments repeat Java's null default. Leaving them out would change nothing.
        permissionNameAttribute = null;
        permissionBaseDN = null;
        permissionSearchScope = null;
        permissionFromNameFilter = null;
        allPermissionsFilter = null;
    }

    /**
     * Getter for property allPermissionsFilter.
     * @return Value of property allPermissionsFilter.
     */
    public String getAllPermissionsFilter() {
        return allPermissionsFilter;
    }

    /**
     * Getter for property permissionBaseDN.
     * @return Value of property permissionBaseDN.
     */
    public String getPermissionBaseDN() {
        return permissionBaseDN;
    }

    /**
     * Getter for property permissionFromNameFilter.
     * @return Value of property permissionFromNameFilter.
     */
    public String getPermissionFromNameFilter() {
        return permissionFromNameFilter;
    }

    /**
     * Getter for property permissionNameAttribute.
     * @return Value of property permissionNameAttribute.
     */
    public String getPermissionNameAttribute() {
        return permissionNameAttribute;
    }

    /**
     * Getter for property permissionObjectClass.
     * @return Value of property permissionObjectClass.
     */
    public String getPermissionObjectClass() {
        return permissionObjectClass;
    }

    /**
     * Getter for property permissionSearchScope.
     * @return Value of property permissionSearchScope.
     */
    public String getPermissionSearchScope() {
        return permissionSearchScope;
    }

    /**
     * Setter for property allPermissionsFilter.
     * @param allPermissionsFilter New value of property allPermissionsFilter.
     */
    public void setAllPermissionsFilter(String allPermissionsFilter) {
        this.allPermissionsFilter = allPermissionsFilter;
    }

    /**
     * Setter for property permissionBaseDN.
     * @param permissionBaseDN New value of property permissionBaseDN.
     */
    public void setPermissionBaseDN(String permissionBaseDN) {
        // The DN text is stored unchanged: no trimming, escaping or validation happens here.
        this.permissionBaseDN = permissionBaseDN;
    }

    /**
     * Setter for property permissionFromNameFilter.
     * @param permissionFromNameFilter New value of property permissionFromNameFilter.
     */
    public void setPermissionFromNameFilter(String permissionFromNameFilter) {
        // The filter is stored verbatim. Any placeholder it contains is filled in, if at all, by
        // the code that reads it.
        this.permissionFromNameFilter = permissionFromNameFilter;
    }

    /**
     * Setter for property permissionNameAttribute.
     * @param permissionNameAttribute New value of property permissionNameAttribute.
     */
    public void setPermissionNameAttribute(String permissionNameAttribute) {
        this.permissionNameAttribute = permissionNameAttribute;
    }

    /**
     * Setter for property permissionObjectClass.
     * @param permissionObjectClass New value of property permissionObjectClass.
     */
    public void setPermissionObjectClass(String permissionObjectClass) {
        this.permissionObjectClass = permissionObjectClass;
    }

    /**
     * Setter for property permissionSearchScope.
     * @param permissionSearchScope New value of property permissionSearchScope.
     */
    public void setPermissionSearchScope(String permissionSearchScope) {
        // The scope is free text, and what counts as a valid scope is decided by the reader of
        // this setting.
        this.permissionSearchScope = permissionSearchScope;
    }
    
}
