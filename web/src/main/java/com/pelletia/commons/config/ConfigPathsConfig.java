/*
 * Maps bean names to configuration path prefixes by testing each name against regular-expression
 * keys of a map filled through its setters. Config asks it for the prefix of a bean before
 * choosing which components file to read. Answers, including "no match", are remembered per bean
 * name.
 */
package com.pelletia.commons.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfigPathsConfig {

    private Map configPathConfigs = null;

    private String descritpion = null;

    private Map pathCache = new HashMap();

    /**
     * Returns the config path of the first pattern the bean name matches,
     * or an empty string if none matches; results are cached per bean name.
     */
    public String getConfigPath(String beanName) {
        // With no map set, the result is null and nothing is cached, so Config falls back to an
        // empty prefix.
        if (configPathConfigs == null) {
            return null;
        }
        String pkg = (String) pathCache.get(beanName);
        if (pkg == null) {
            // Patterns are tried in the map's iteration order, so which prefix wins for a name
            // matching several keys depends on the map implementation supplied.
            Iterator itr = configPathConfigs.keySet().iterator();
            while (itr.hasNext()) {
                String pattern = (String) itr.next();
                // String.matches needs the whole name to match: "user.*" accepts "userDao" but
                // "user" does not.
                if (beanName.matches(pattern)) {
                    pkg = (String) configPathConfigs.get(pattern);
                    break;
                }
            }
            if (pkg == null) {
                pkg = "";
            }
            // Empty results are cached too, so an unmatched name is not scanned again.
            pathCache.put(beanName, pkg);
        }
        return pkg;
    }

    public Map getConfigPathConfigs() {
        return configPathConfigs;
    }

    public String getDescritpion() {
        return descritpion;
    }

    public void setConfigPathConfigs(Map map) {
        configPathConfigs = map;
    }

    public void setDescritpion(String string) {
        descritpion = string;
    }

}
