/*
 * LDAP-backed group-to-group-role link store in which no operation touches the directory: exist
 * reports false, add and remove do nothing, and get returns null.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.dao.GroupGroupRole;
import com.pelletia.rbac.dao.GroupGroupRoleManagerBase;

import java.util.Iterator;

public class LDAPGroupGroupRoleManager extends GroupGroupRoleManagerBase {
    
    public boolean exist(GroupGroupRole groupRole) {
        return false;
    }

    public void add(GroupGroupRole groupRole) {

    }
    
    public void remove(GroupGroupRole groupRole) {
        
    }
    
    public Iterator get(GroupGroupRole groupRole) {
        return null;
    }

}
