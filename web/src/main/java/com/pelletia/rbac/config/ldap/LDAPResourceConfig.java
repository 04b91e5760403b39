package com.pelletia.rbac.config.ldap;

/**
 * LDAPResourceConfig.java
 *
 */
public class LDAPResourceConfig {
    
    /**
     * Six settings for finding resource entries. All start as null, and the setters accept any
     * value, including null.
     */
    private String allResourcesFilter;
    private String resourceBaseDN;
    private String resourceFromNameFilter;
    private String resourceNameAttribute;
    /**
     * Set to null at its declaration instead of in the constructor; this matches Java's default.
     */
    private String resourceObjectClass = null;
    private String resourceSearchScope;
      
    /**
     * Creates a new instance of LDAPResourceConfig
     */
    public LDAPResourceConfig() {
        // These assignments repeat Java's null default and do not affect behaviour.
        resourceNameAttribute = null;
        resourceBaseDN = null;
        resourceSearchScope = null;
        resourceFromNameFilter = null;
        allResourcesFilter = null;
    }

    /**
     * Getter for property allResourcesFilter.
     * @return Value of property allResourcesFilter.
     */
    public String getAllResourcesFilter() {
        return allResourcesFilter;
    }

    /**
     * Getter for property resourceBaseDN.
     * @return Value of property resourceBaseDN.
     */
    public String getResourceBaseDN() {
        return resourceBaseDN;
    }

    /**
     * Getter for property resourceFromNameFilter.
     * @return Value of property resourceFromNameFilter.
     */
    public String getResourceFromNameFilter() {
        return resourceFromNameFilter;
    }

    /**
     * Getter for property resourceNameAttribute.
     * @return Value of property resourceNameAttribute.
     */
    public String getResourceNameAttribute() {
        return resourceNameAttribute;
    }

    /**
     * Getter for property resourceObjectClass.
     * @return Value of property resourceObjectClass.
     */
    public String getResourceObjectClass() {
        return resourceObjectClass;
    }

    /**
     * Getter for property resourceSearchScope.
     * @return Value of property resourceSearchScope.
     */
    public String getResourceSearchScope() {
        return resourceSearchScope;
    }

    /**
     * Setter for property allResourcesFilter.
     * @param allResourcesFilter New value of property allResourcesFilter.
     */
    public void setAllResourcesFilter(String allResourcesFilter) {
        this.allResourcesFilter = allResourcesFilter;
    }

    /**
     * Setter for property resourceBaseDN.
     * @param resourceBaseDN New value of property resourceBaseDN.
     */
    public void setResourceBaseDN(String resourceBaseDN) {
        // The DN is stored as given, with no trimming, escaping or syntax check.
        this.resourceBaseDN = resourceBaseDN;
    }

    /**
     * Setter for property resourceFromNameFilter.
     * @param resourceFromNameFilter New value of property resourceFromNameFilter.
     */
    public void setResourceFromNameFilter(String resourceFromNameFilter) {
        // The filter string is kept verbatim. This class neither builds it nor checks it.
        this.resourceFromNameFilter = resourceFromNameFilter;
    }

    /**
     * Setter for property resourceNameAttribute.
     * @param resourceNameAttribute New value of property resourceNameAttribute.
     */
    public void setResourceNameAttribute(String resourceNameAttribute) {
        this.resourceNameAttribute = resourceNameAttribute;
    }

    /**
     * Setter for property resourceObjectClass.
     * @param resourceObjectClass New value of property resourceObjectClass.
     */
    public void setResourceObjectClass(String resourceObjectClass) {
        this.resourceObjectClass = resourceObjectClass;
    }

    /**
     * Setter for property resourceSearchScope.
     * @param resourceSearchScope New value of property resourceSearchScope.
     */
    public void setResourceSearchScope(String resourceSearchScope) {
        // The scope is stored as free text, so its accepted values depend on the code that reads
        // it.
        this.resourceSearchScope = resourceSearchScope;
    }
    
}
