/*
 * Holds the JNDI settings for one LDAP data source on top of the shared data source configuration;
 * LDAPDataSource reads them through these getters when it builds its DirContext.
 */
package com.pelletia.commons.datasource.ldap;

import com.pelletia.commons.datasource.config.DataSourceConfig;

/**
 * Configuration of an LDAP data source.
 */
public class LDAPDataSourceConfig extends DataSourceConfig {
	
	private String initialContextFactory;
	
	/**
	 * Stored as providerUrl but accessed as getProviderURL and setProviderURL.
	 */
	private String providerUrl;
	
	private String securityAuthentication;
	
	/**
	 * Passed as Context.SECURITY_CREDENTIALS, alongside the principal.
	 */
	private String securityCredentials;
	
	private String securityPrincipal;

	public String getInitialContextFactory() {
		return initialContextFactory;
	}

	public String getProviderURL() {
		return providerUrl;
	}

	public String getSecurityAuthentication() {
		return securityAuthentication;
	}

	public String getSecurityCredentials() {
		return securityCredentials;
	}

	public String getSecurityPrincipal() {
		return securityPrincipal;
	}

	public void setInitialContextFactory(String initialContextFactory) {
		this.initialContextFactory = initialContextFactory;
	}

	public void setProviderURL(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	public void setSecurityAuthentication(String securityAuthentication) {
		this.securityAuthentication = securityAuthentication;
	}

	public void setSecurityCredentials(String securityCredentials) {
		this.securityCredentials = securityCredentials;
	}

	public void setSecurityPrincipal(String securityPrincipal) {
		this.securityPrincipal = securityPrincipal;
	}
}
