package com.pelletia.commons.config;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

import com.pelletia.commons.datasource.config.DataSourcesConfig;
import com.pelletia.commons.datasource.hibernate.HibernateDataSourceConfig;
import com.pelletia.commons.key.config.KeyGeneratorsConfig;

import junit.framework.TestCase;

/**
 * Config.getBean: the program's own settings (no configPath bean), and the tests' configPath bean, which sends
 * the tests' beans to /commonstest.
 */
public class ConfigTest extends TestCase {

	private static URL location(Class c) {
		return c.getProtectionDomain().getCodeSource().getLocation();
	}

	/** Config loaded apart from the test classes, so it sees the program's settings alone. */
	public void testProgramSettings() throws Exception {
		ClassLoader program = new URLClassLoader(new URL[] { location(Config.class), location(XmlBeanFactory.class),
				location(ClassPathResource.class), location(LogFactory.class) }, ClassLoader.getPlatformClassLoader());
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(program);
		try {
			Class config = program.loadClass(Config.class.getName());
			Method getBean = config.getMethod("getBean", String.class);
			assertNull(config.getMethod("getConfigPathsConfig").invoke(null));
			// from /components.xml, then from /components.theme.xml
			assertEquals(DataSourcesConfig.class.getName(), getBean.invoke(null, "datasources").getClass().getName());
			assertEquals("com.pelletia.commons.tag.theme.ThemeConfig", getBean.invoke(null, "theme").getClass().getName());
			assertNull(getBean.invoke(null, "noSuchBean"));
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
	}

	public void testConfigPath() {
		assertEquals("/commonstest", Config.getConfigPathsConfig().getConfigPath("keyGenerators.commonstest"));
		assertEquals("", Config.getConfigPathsConfig().getConfigPath("datasources"));
		// /commonstest/components.xml, then /commonstest/components.keyGenerators.commonstest.xml
		assertTrue(Config.getBean("commonstest.hibernate3") instanceof HibernateDataSourceConfig);
		assertTrue(Config.getBean("keyGenerators.commonstest") instanceof KeyGeneratorsConfig);
		// a name no pattern matches comes from the root
		assertTrue(Config.getBean("datasources") instanceof DataSourcesConfig);
		assertNull(Config.getBean("commonstest.none"));
	}
}
