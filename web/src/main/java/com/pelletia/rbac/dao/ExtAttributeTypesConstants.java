/*
 * String keys naming the RBAC object kinds; each value equals its constant's name. Interface
 * fields are implicitly public static final.
 */
package com.pelletia.rbac.dao;

public interface ExtAttributeTypesConstants {
    static final String RBAC_GROUP = "RBAC_GROUP";
    static final String RBAC_MANAGER_DOMAIN = "RBAC_MANAGER_DOMAIN";
    static final String RBAC_MENU = "RBAC_MENU";
    static final String RBAC_PERMISSION = "RBAC_PERMISSION";
    static final String RBAC_RESOURCE = "RBAC_RESOURCE";
    static final String RBAC_ROLE = "RBAC_ROLE";
    static final String RBAC_USER = "RBAC_USER";
}
