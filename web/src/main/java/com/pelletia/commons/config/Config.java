/*
 * Looks up Spring beans by name from XML files on the classpath, caching each found bean in an LRU
 * cache and each parsed XmlBeanFactory by file path. A ConfigPathsConfig, itself read once from
 * the root components file, maps a bean name to a path prefix. getBean first tries
 * <prefix>/components.xml and then the bean-specific file under the same prefix. Failures are
 * printed and turned into a null result.
 */
package com.pelletia.commons.config;

import com.pelletia.commons.cache.LRUObjectCache;

import java.util.HashMap;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

public class Config {

    private static final String COMPONENTS_PATH = "/components";

    /**
     * Bean instances keyed by bean name; only non-null lookups are added, so a failed name is
     * searched again on every call.
     */
    private static LRUObjectCache cache = new LRUObjectCache(1000L);

    private static ConfigPathsConfig configPathsConfig = null;

    /**
     * Set before the first load attempt, so if neither file yields a configPath bean the lookup is
     * not retried and prefixes stay empty.
     */
    private static boolean configPathsLoaded = false;

    /**
     * XmlBeanFactory per classpath path, filled only by getBeanFactory under the class lock so
     * each file is parsed at most once after a successful load.
     */
    private static HashMap beanFactories = new HashMap();

    private Config() {
    }

    public static final Object getBean(String beanName) {
        try {
            Object result = cache.get(beanName);
            if (result == null) {
                String pkg = "";
                ConfigPathsConfig configPathsConfig = getConfigPathsConfig();
                if (configPathsConfig != null) {
                    // Example: if the paths config maps pattern "user.*" to "/com/app", bean
                    // "userDao" gets pkg "/com/app" and /com/app/components.xml is tried first;
                    // with no map set, getConfigPath returns null, which becomes "" and gives
                    // /components.xml.
                    pkg = configPathsConfig.getConfigPath(beanName);
                    if (pkg == null) {
                        pkg = "";
                    }
                }
                try {
                    // A bean missing from the shared file throws BeansException, which is
                    // swallowed so the bean-specific file gets its turn.
                    result = getBeanFactory(pkg + COMPONENTS_PATH + ".xml").getBean(beanName);
                } catch (BeansException e) {
                }
                // fall back to a bean-specific file: <path>/components.<beanName>.xml
                if (result == null) {
                    result = getBeanFactory(pkg + COMPONENTS_PATH + "." + beanName + ".xml").getBean(beanName);
                }
                if (result != null) {
                    cache.add(beanName, result);
                }
            }
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * If the XmlBeanFactory constructor throws, nothing is stored, so a later call with the same
     * path parses the file again.
     */
    static synchronized BeanFactory getBeanFactory(String path) throws BeansException {
        XmlBeanFactory factory = null;
        factory = (XmlBeanFactory) beanFactories.get(path);
        if (factory == null) {
            ClassPathResource res = new ClassPathResource(path);
            factory = new XmlBeanFactory(res);
            beanFactories.put(path, factory);
        }
        return factory;
    }

    public static synchronized ConfigPathsConfig getConfigPathsConfig() {
        if (configPathsLoaded == false) {
            try {
                configPathsLoaded = true;
                // The flag is already set here, so a caller re-entering during this load gets the
                // current null instead of starting a second load.
                configPathsConfig = (ConfigPathsConfig) getBeanFactory(COMPONENTS_PATH + ".xml").getBean("configPath");
            } catch (BeansException e) {
                configPathsConfig = null;
            }
            if (configPathsConfig == null) {
                try {
                    // Fallback file /components.configPath.xml, tried only when the root
                    // components file has no usable configPath bean.
                    configPathsConfig = (ConfigPathsConfig) getBeanFactory(COMPONENTS_PATH + "." + "configPath.xml").getBean("configPath");
                } catch (BeansException e) {
                    configPathsConfig = null;
                }
            }
        }
        return configPathsConfig;
    }

}
