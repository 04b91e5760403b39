/*
 * Starts an in-memory LDAP directory on a system-chosen port before each test. It points the
 * commonstest.ldap setting at it through a system property and registers that config as data
 * source ldap.commonstest. tearDown releases container resources and shuts the server down. The
 * test checks context reuse, a fresh data source after release, and that a bad password surfaces
 * as an AuthenticationException cause.
 */
package com.pelletia.commons.datasource.ldap;

import javax.naming.AuthenticationException;
import javax.naming.directory.DirContext;

import com.pelletia.commons.config.Config;
import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import junit.framework.TestCase;

/**
 * A DirContext from the setting commonstest.ldap, against an in-memory directory on a free local port.
 */
public class LDAPDataSourceTest extends TestCase {

	private InMemoryDirectoryServer server;

	private LDAPDataSourceConfig config;

	protected void setUp() throws Exception {
		InMemoryDirectoryServerConfig serverConfig = new InMemoryDirectoryServerConfig("dc=pelletia,dc=test");
		serverConfig.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		// Port 0 lets the system choose a free port, which getListenPort reads back below.
		serverConfig.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
		server = new InMemoryDirectoryServer(serverConfig);
		server.add("dn: dc=pelletia,dc=test", "objectClass: domain", "dc: pelletia");
		server.add("dn: ou=groups,dc=pelletia,dc=test", "objectClass: organizationalUnit", "ou: groups",
				"description: Organisation");
		server.startListening();
		// Carries the port chosen at run time into the url under the base entry
		// dc=pelletia,dc=test.
		System.setProperty("ldap.commonstest.url", "ldap://127.0.0.1:" + server.getListenPort() + "/dc=pelletia,dc=test");
		config = (LDAPDataSourceConfig) Config.getBean("commonstest.ldap");
		DataSourcesConfig.getDataSourcesConfig().add("ldap.commonstest", config);
	}

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
		server.shutDown(true);
	}

	public void testDirContext() throws Exception {
		LDAPDataSource dataSource = LDAPDataSource.getLDAPDataSource("ldap.commonstest");
		DirContext context = dataSource.getDirContext();
		// Until released, the data source returns the same context on every call.
		assertSame(context, dataSource.getDirContext());
		assertEquals("Organisation", context.getAttributes("ou=groups").get("description").get());
		// released: the next lookup makes a new data source and context
		dataSource.release();
		LDAPDataSource again = LDAPDataSource.getLDAPDataSource("ldap.commonstest");
		assertNotSame(dataSource, again);
		assertEquals("groups", again.getDirContext().getAttributes("ou=groups").get("ou").get());

		// a wrong password in the setting fails the bind
		again.release();
		// Changes the very config object registered above, so the next getLDAPDataSource binds
		// with the wrong password.
		config.setSecurityCredentials("wrong");
		try {
			LDAPDataSource.getLDAPDataSource("ldap.commonstest").getDirContext();
			fail("wrong password");
		} catch (DataAccessException expected) {
			assertTrue(expected.getCause() instanceof AuthenticationException);
		} finally {
			// Restores the password even when an assertion fails, because the config object is
			// shared.
			config.setSecurityCredentials("secret");
		}
	}
}
