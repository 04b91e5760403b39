package com.pelletia.rbac.config.ldap;

/**
 * LDAPMenuConfig.java
 *
 */
public class LDAPMenuConfig {
    
    /**
     * Six settings for finding menu entries. All start as null, and the setters store any value
     * without checking it.
     */
    private String allmenusFilter;
    private String menuBaseDN;
    private String menuFromNameFilter;
    private String menuNameAttribute;
    /**
     * Set to null at its declaration instead of in the constructor, which gives the same result as
     * Java's default.
     */
    private String menuObjectClass = null;
    private String menuSearchScope;      

    /**
     * Creates a new instance of LDAPMenuConfig
     */
    public LDAPMenuConfig() {
        // These assignments only repeat the null default and have no effect on behaviour.
        menuNameAttribute = null;
        menuBaseDN = null;
        menuSearchScope = null;
        menuFromNameFilter = null;
        allmenusFilter = null;
    }

    /**
     * Getter for property allmenusFilter.
     * @return Value of property allmenusFilter.
     */
    public String getAllmenusFilter() {
        // The lower-case "m" is part of the bean property name that this getter and setter expose.
        // Anything that sets this value by property name must use the spelling "allmenusFilter".
        return allmenusFilter;
    }

    /**
     * Getter for property menuBaseDN.
     * @return Value of property menuBaseDN.
     */
    public String getMenuBaseDN() {
        return menuBaseDN;
    }

    /**
     * Getter for property menuFromNameFilter.
     * @return Value of property menuFromNameFilter.
     */
    public String getMenuFromNameFilter() {
        return menuFromNameFilter;
    }

    /**
     * Getter for property menuNameAttribute.
     * @return Value of property menuNameAttribute.
     */
    public String getMenuNameAttribute() {
        return menuNameAttribute;
    }

    /**
     * Getter for property menuObjectClass.
     * @return Value of property menuObjectClass.
     */
    public String getMenuObjectClass() {
        return menuObjectClass;
    }

    /**
     * Getter for property menuSearchScope.
     * @return Value of property menuSearchScope.
     */
    public String getMenuSearchScope() {
        return menuSearchScope;
    }

    /**
     * Setter for property allmenusFilter.
     * @param allmenusFilter New value of property allmenusFilter.
     */
    public void setAllmenusFilter(String allmenusFilter) {
        this.allmenusFilter = allmenusFilter;
    }

    /**
     * Setter for property menuBaseDN.
     * @param menuBaseDN New value of property menuBaseDN.
     */
    public void setMenuBaseDN(String menuBaseDN) {
        this.menuBaseDN = menuBaseDN;
    }

    /**
     * Setter for property menuFromNameFilter.
     * @param menuFromNameFilter New value of property menuFromNameFilter.
     */
    public void setMenuFromNameFilter(String menuFromNameFilter) {
        this.menuFromNameFilter = menuFromNameFilter;
    }

    /**
     * Setter for property menuNameAttribute.
     * @param menuNameAttribute New value of property menuNameAttribute.
     */
    public void setMenuNameAttribute(String menuNameAttribute) {
        this.menuNameAttribute = menuNameAttribute;
    }

    /**
     * Setter for property menuObjectClass.
     * @param menuObjectClass New value of property menuObjectClass.
     */
    public void setMenuObjectClass(String menuObjectClass) {
        this.menuObjectClass = menuObjectClass;
    }

    /**
     * Setter for property menuSearchScope.
     * @param menuSearchScope New value of property menuSearchScope.
     */
    public void setMenuSearchScope(String menuSearchScope) {
        this.menuSearchScope = menuSearchScope;
    }
    
}
