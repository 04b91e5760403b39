/*
 * LDAP store for user-group permission links that never reaches the directory: exist answers
 * false, get answers null, and add, remove and updateType change nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.dao.UserGroupPermission;
import com.pelletia.rbac.dao.UserGroupPermissionManagerBase;

import java.util.Iterator;

public class LDAPUserGroupPermissionManager extends UserGroupPermissionManagerBase {
    
    public boolean exist(UserGroupPermission userGroupPermission) {
        return false;
    }

    public void add(UserGroupPermission userGroupPermission) {

    }
    
    public void remove(UserGroupPermission userGroupPermission) {
        
    }
    
    /**
     * The argument is not read, so a changed type is not stored anywhere.
     */
    public void updateType(UserGroupPermission userGroupPermission) {
        
    }
    
    public Iterator get(UserGroupPermission userGroupPermission) {
        return null;
    }

}
