package com.pelletia.rbac.config.ldap;

/**
 * LDAPGroupConfig.java
 *
 */
public class LDAPGroupConfig {
    
    /**
     * Six settings for finding group entries in LDAP. Each one starts as null and no setter checks
     * its value, so code that reads them must cope with a missing setting.
     */
    private String allGroupsFilter;
    private String groupBaseDN;
    private String groupFromNameFilter;
    private String groupNameAttribute;
    /**
     * This field is set to null where it is declared, not in the constructor. The result is the
     * same, because Java already defaults object fields to null.
     */
    private String groupObjectClass = null;
    private String groupSearchScope;      

    /**
     * Creates a new instance of LDAPGroupConfig
     */
    public LDAPGroupConfig() {
        // These assignments repeat Java's null default, so removing them would not change
        // behaviour.
        groupNameAttribute = null;
        groupBaseDN = null;
        groupSearchScope = null;
        groupFromNameFilter = null;
        allGroupsFilter = null;
    }

    /**
     * Getter for property allGroupsFilter.
     * @return Value of property allGroupsFilter.
     */
    public String getAllGroupsFilter() {
        return allGroupsFilter;
    }

    /**
     * Getter for property groupBaseDN.
     * @return Value of property groupBaseDN.
     */
    public String getGroupBaseDN() {
        return groupBaseDN;
    }

    /**
     * Getter for property groupFromNameFilter.
     * @return Value of property groupFromNameFilter.
     */
    public String getGroupFromNameFilter() {
        return groupFromNameFilter;
    }

    /**
     * Getter for property groupNameAttribute.
     * @return Value of property groupNameAttribute.
     */
    public String getGroupNameAttribute() {
        return groupNameAttribute;
    }

    /**
     * Getter for property groupObjectClass.
     * @return Value of property groupObjectClass.
     */
    public String getGroupObjectClass() {
        return groupObjectClass;
    }

    /**
     * Getter for property groupSearchScope.
     * @return Value of property groupSearchScope.
     */
    public String getGroupSearchScope() {
        return groupSearchScope;
    }

    /**
     * Setter for property allGroupsFilter.
     * @param allGroupsFilter New value of property allGroupsFilter.
     */
    public void setAllGroupsFilter(String allGroupsFilter) {
        this.allGroupsFilter = allGroupsFilter;
    }

    /**
     * Setter for property groupBaseDN.
     * @param groupBaseDN New value of property groupBaseDN.
     */
    public void setGroupBaseDN(String groupBaseDN) {
        // The base DN is stored exactly as given. It is not trimmed, escaped or checked for syntax
        // here.
        this.groupBaseDN = groupBaseDN;
    }

    /**
     * Setter for property groupFromNameFilter.
     * @param groupFromNameFilter New value of property groupFromNameFilter.
     */
    public void setGroupFromNameFilter(String groupFromNameFilter) {
        this.groupFromNameFilter = groupFromNameFilter;
    }

    /**
     * Setter for property groupNameAttribute.
     * @param groupNameAttribute New value of property groupNameAttribute.
     */
    public void setGroupNameAttribute(String groupNameAttribute) {
        this.groupNameAttribute = groupNameAttribute;
    }

    /**
     * Setter for property groupObjectClass.
     * @param groupObjectClass New value of property groupObjectClass.
     */
    public void setGroupObjectClass(String groupObjectClass) {
        this.groupObjectClass = groupObjectClass;
    }

    /**
     * Setter for property groupSearchScope.
     * @param groupSearchScope New value of property groupSearchScope.
     */
    public void setGroupSearchScope(String groupSearchScope) {
        // The scope is kept as free text. Which words are accepted is decided by the code that
        // reads this setting.
        this.groupSearchScope = groupSearchScope;
    }
    
}
