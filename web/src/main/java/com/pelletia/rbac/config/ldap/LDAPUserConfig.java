package com.pelletia.rbac.config.ldap;

/**
 * LDAPUserConfig.java
 *
 */
public class LDAPUserConfig {
    
    /**
     * Seven settings for finding user entries, including a dynamic-group DN attribute that the
     * other entity configs do not have. Every setting starts as null, and the setters accept any
     * value.
     */
    private String allUsersFilter;
    private String userBaseDN;
    /**
     * Only the attribute name is stored here. Reading the attribute and resolving group DNs from
     * it happens elsewhere.
     */
    private String userDynamicGroupDNAttribute;
    private String userFromNameFilter;
    private String userNameAttribute;
    /**
     * Set to null at its declaration instead of in the constructor, which gives the same result as
     * Java's default.
     */
    private String userObjectClass = null;
    private String userSearchScope;
    
    /**
     * Creates a new instance of LDAPUserConfig
     */
    public LDAPUserConfig() {
        // These assignments repeat Java's null default, so behaviour would be the same without
        // them.
        userNameAttribute = null;
        userDynamicGroupDNAttribute = null;
        userBaseDN = null;
        userSearchScope = null;
        userFromNameFilter = null;
        allUsersFilter = null;
    }

    /**
     * Getter for property allUsersFilter.
     * @return Value of property allUsersFilter.
     */
    public String getAllUsersFilter() {
        return allUsersFilter;
    }

    /**
     * Getter for property userBaseDN.
     * @return Value of property userBaseDN.
     */
    public String getUserBaseDN() {
        return userBaseDN;
    }

    /**
     * Getter for property userDynamicGroupDNAttribute.
     * @return Value of property userDynamicGroupDNAttribute.
     */
    public String getUserDynamicGroupDNAttribute() {
        return userDynamicGroupDNAttribute;
    }

    /**
     * Getter for property userFromNameFilter.
     * @return Value of property userFromNameFilter.
     */
    public String getUserFromNameFilter() {
        return userFromNameFilter;
    }

    /**
     * Getter for property userNameAttribute.
     * @return Value of property userNameAttribute.
     */
    public String getUserNameAttribute() {
        return userNameAttribute;
    }

    /**
     * Getter for property userObjectClass.
     * @return Value of property userObjectClass.
     */
    public String getUserObjectClass() {
        return userObjectClass;
    }

    /**
     * Getter for property userSearchScope.
     * @return Value of property userSearchScope.
     */
    public String getUserSearchScope() {
        return userSearchScope;
    }

    /**
     * Setter for property allUsersFilter.
     * @param allUsersFilter New value of property allUsersFilter.
     */
    public void setAllUsersFilter(String allUsersFilter) {
        this.allUsersFilter = allUsersFilter;
    }

    /**
     * Setter for property userBaseDN.
     * @param userBaseDN New value of property userBaseDN.
     */
    public void setUserBaseDN(String userBaseDN) {
        // The DN is stored exactly as given, without trimming, escaping or validation.
        this.userBaseDN = userBaseDN;
    }

    /**
     * Setter for property userDynamicGroupDNAttribute.
     * @param userDynamicGroupDNAttribute New value of property userDynamicGroupDNAttribute.
     */
    public void setUserDynamicGroupDNAttribute(String userDynamicGroupDNAttribute) {
        this.userDynamicGroupDNAttribute = userDynamicGroupDNAttribute;
    }

    /**
     * Setter for property userFromNameFilter.
     * @param userFromNameFilter New value of property userFromNameFilter.
     */
    public void setUserFromNameFilter(String userFromNameFilter) {
        // The filter is kept verbatim. This class neither checks it nor fills anything into it.
        this.userFromNameFilter = userFromNameFilter;
    }

    /**
     * Setter for property userNameAttribute.
     * @param userNameAttribute New value of property userNameAttribute.
     */
    public void setUserNameAttribute(String userNameAttribute) {
        this.userNameAttribute = userNameAttribute;
    }

    /**
     * Setter for property userObjectClass.
     * @param userObjectClass New value of property userObjectClass.
     */
    public void setUserObjectClass(String userObjectClass) {
        this.userObjectClass = userObjectClass;
    }

    /**
     * Setter for property userSearchScope.
     * @param userSearchScope New value of property userSearchScope.
     */
    public void setUserSearchScope(String userSearchScope) {
        // The scope is free text, and the values it may take are decided by the code that reads
        // it.
        this.userSearchScope = userSearchScope;
    }
    
}
