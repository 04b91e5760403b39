package com.pelletia.commons.datasource.ldap;

import com.pelletia.commons.datasource.ContainerReleasable;
import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.commons.datasource.container.ResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ExceptionUtil;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * <code>LDAPDataSource</code> is used to get a DirContext. The context is
 * created lazily and kept until the data source is released.
 * 
 */
public class LDAPDataSource implements ContainerReleasable {
    
    private LDAPDataSourceConfig config = null;
    
    private DirContext dirContext = null;
    
    /**
     * Private, so instances come only from getLDAPDataSource(String), one per name in its
     * container.
     */
    private LDAPDataSource(LDAPDataSourceConfig config) {
        this.config = config;
    }
    
    /**
     * Return the DirContext of this data source, creating it from the
     * configuration on first use.
     * 
     * @return a DirContext
     * @throws DataAccessException
     */
    public DirContext getDirContext()throws DataAccessException {
        if (dirContext == null) {
            // All five settings come from the config. Hashtable rejects null values, so each one
            // must be set in the config file.
            Hashtable env = new Hashtable( );
            env.put(Context.INITIAL_CONTEXT_FACTORY, config.getInitialContextFactory());
            env.put(Context.PROVIDER_URL, config.getProviderURL());
            env.put(Context.SECURITY_AUTHENTICATION, config.getSecurityAuthentication());
            env.put(Context.SECURITY_PRINCIPAL, config.getSecurityPrincipal());
            env.put(Context.SECURITY_CREDENTIALS, config.getSecurityCredentials());
            try {
                // Connection or authentication failures surface here as DataAccessException.
                dirContext = new InitialDirContext(env);
            } catch (NamingException e) {
                throw new DataAccessException(e);
            }
        }
        return dirContext;
    }

    /**
     * Return the LDAPDataSource registered under the given name in its
     * resource container. If it does not exist, it will be created and stored.
     * 
     * @param name
     *            the name associated the config of a LDAPDataSource specified in the
     *            config file
     * @return a LDAPDataSource instance
     */
    public static LDAPDataSource getLDAPDataSource(String name) {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(name, "name");
        // The cast expects the config registered under this name to be an LDAP one. Any other type
        // fails with ClassCastException.
        LDAPDataSourceConfig config = (LDAPDataSourceConfig) 
        	DataSourcesConfig.getDataSourcesConfig().getDataSourceConfig(name);
        // The scope in the config decides which container holds the shared instance.
        ResourceContainer container = BaseResourceContainer.getResourceContainer(
                config.getScope());
        LDAPDataSource dataSource
            = (LDAPDataSource) container.getAttribute(name);
        // Created on the first request for a name and reused afterwards until release removes it.
        if (dataSource == null) {
            dataSource = new LDAPDataSource(config);
            container.setAttribute(name, dataSource);
        }
        return dataSource;
    }
    
    /**
     * Return the default LDAPDataSource,
     * the equivalent of calling getLDAPDataSource("ldap.default");
     * 
     * @see #getLDAPDataSource(String)
     */
    public LDAPDataSource getLDAPDataSource() {
        // An instance method that ignores this and only forwards to the static lookup.
        return getLDAPDataSource("ldap.default");
    }

    /**
     * Remove this data source from its container and close the DirContext.
     *
     */
    public void release() throws DataAccessException {
        // remove the resource from container
        BaseResourceContainer.getResourceContainer(config.getScope()).removeAttribute(
                config.getName());
        
        // The container entry is already gone at this point, so a later lookup builds a fresh
        // instance even if closing fails.
        if (dirContext != null) {
			try {
				dirContext.close();
				// Cleared only after a successful close. On failure the field keeps the old
				// context.
				dirContext = null;
			} catch (Throwable e) {
				throw new DataAccessException(e);
			}
        }
    }

}
