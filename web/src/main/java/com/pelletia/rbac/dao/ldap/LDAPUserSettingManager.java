/*
 * LDAP user-setting store that leaves the directory untouched: the single-item get and the
 * per-user get return null, and add, update and both remove overloads do nothing.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.rbac.UserSetting;
import com.pelletia.rbac.dao.UserSettingManagerBase;

import java.util.Iterator;

public class LDAPUserSettingManager extends UserSettingManagerBase {
    
    public UserSetting get(String userId, String ItemName) {
        return null;
    }

    public Iterator get(String userId) {
        return null;
    }

    public void add(UserSetting userSetting) {

    }

    public void update(UserSetting userSetting) {

    }
    
    public void remove(String userId, String itemName) {
        
    }
    
    /**
     * Removing all of a user's settings has no more effect than removing one item.
     */
    public void remove(String userId) {
        
    }
}
