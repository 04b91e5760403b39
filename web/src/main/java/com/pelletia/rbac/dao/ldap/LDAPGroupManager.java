/*
 * Group storage over LDAP in which only child lookup reaches the directory. getChildrenIds gets a
 * context from LDAPConnectionManager, searches by a parent-id attribute and collects the cn of
 * each match into a list that it returns as an iterator. The other methods do no directory work:
 * add, update and remove are empty, getParentId and getGroupIdByCode return an empty string, and
 * the remaining queries return null.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.dao.GroupManagerBase;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

public class LDAPGroupManager extends GroupManagerBase {
    
    public void add(Group group) {}
    
    
    /**
     * Matches entries whose parentGroupId attribute equals the given id; with no matches the
     * returned iterator is simply empty.
     */
    public Iterator getChildrenIds(String parentGroupId)
    throws DataAccessException {
        Attributes matchAttrs = new BasicAttributes();
        matchAttrs.put("parentGroupId", parentGroupId);
        // Obtained before the try, so a failure to get the context propagates as
        // DataAccessException directly rather than through the wrapper below.
        DirContext dirContext = LDAPConnectionManager.getUserGroupDirContext();
        List childrenIds = new ArrayList();
        try {
            Enumeration returnEnumeration = 
                dirContext.search("groups.example", matchAttrs, new String[] {"cn"});
            while (returnEnumeration.hasMoreElements()) {
                SearchResult searchResult = 
                    (SearchResult)returnEnumeration.nextElement();
                Attributes result = searchResult.getAttributes();
                // Takes the first value of cn; for example, entries with cn a and b under parent p
                // yield an iterator over a and b, in the order the search returns them.
                childrenIds.add(result.get("cn").get());
            }
            
        } catch (NamingException e) {
            // Directory errors from the search or from reading values are wrapped in
            // DataAccessException.
            throw new DataAccessException(e);
        }
        
        return childrenIds.iterator();
    }
    
    /**
     * Returns an empty string, not null, for any id.
     */
    public String getParentId(String childGroupId) {
        return "";
    }
    
    public Iterator getGroupIdsByType(String groupType) {
        return null;
    }
    
    public Iterator searchGroupIdsByName(String name) {
        return null;
    }
    
    public Iterator getAllGroupIds() {
        return null;
    }
    
    public String getGroupIdByCode(String code) {
        return "";
    }
    
    public Group get(String groupId) {
        return null;
    }
    
    public void update(Group group) {}
    
    public void remove(String groupId) {}
    
}
