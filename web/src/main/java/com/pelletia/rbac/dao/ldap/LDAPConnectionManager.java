/*
 * Supplies the directory context for user and group lookups, taken from the LDAP data source that
 * the RBAC configuration names.
 */
package com.pelletia.rbac.dao.ldap;

import com.pelletia.commons.datasource.ldap.LDAPDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.config.RBACConfig;

import javax.naming.directory.DirContext;

public class LDAPConnectionManager {
    
    /**
     * Only static access is meant; the private constructor blocks instances.
     */
    private LDAPConnectionManager() {}
    
    /**
     * Resolves the configured data source on each call and returns its context; lookup failures
     * arrive as DataAccessException.
     */
    public static DirContext getUserGroupDirContext() throws DataAccessException {
        return LDAPDataSource.getLDAPDataSource(RBACConfig.getRBACConfig().getDataSource()).getDirContext();
    }
    
}
