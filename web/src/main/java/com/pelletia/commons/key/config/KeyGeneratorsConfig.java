/*
 * Maps generator names to their configurations and resolves dotted keys by first trying a flat
 * lookup, then handing the rest of the key to a group registry fetched from Config. The default
 * registry is fetched once under the bean name "keyGenerators" and cached in a static field. Group
 * registries are fetched under "keyGenerators.<group>" on every call.
 */
package com.pelletia.commons.key.config;

import com.pelletia.commons.config.Config;
import com.pelletia.commons.key.KeyGeneratorConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of key generator configurations.
 */
public class KeyGeneratorsConfig {
    //key: generator name, value: KeyGeneratorConfig
    private Map keyGenerators = new HashMap();
    /**
     * Filled on the first call to the no-argument getKeyGeneratorsConfig and reused afterwards.
     */
    private static KeyGeneratorsConfig instance;

    public void addKeyGeneratorConfig(String name,KeyGeneratorConfig config) {
        keyGenerators.put(name,config);
    }
    
    /**
     * Keys have the form n1.n2.n3...; a key not registered here is looked up
     * in the group named by its first segment, with the rest of the key.
     */
    public KeyGeneratorConfig getKeyGeneratorConfig(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Parameter 'key' cannot be null!");
        }
        KeyGeneratorConfig config = (KeyGeneratorConfig) keyGenerators.get(key);
        if (config == null) {
            // Example: "order.invoice.no" is not registered, so i is 5 and bean
            // "keyGenerators.order" is asked for "invoice.no", which splits again the same way; a
            // key without a dot, or starting with one, skips this step.
            int i = key.indexOf(".");
            if (i > 0) {
                KeyGeneratorsConfig con = getKeyGeneratorsConfig(key.substring(0, i));
                if (con != null) {
                    // The group's result is returned as is, so its name ends up as the remaining
                    // key, not the full one.
                    return con.getKeyGeneratorConfig(key.substring(i + 1));
                }
            }
        }
        if (config == null) {
            throw new IllegalStateException("ParameterConfig identified by '" + key + " ' not exist");
        }
        // The registered object itself is returned, so each lookup overwrites its stored name with
        // the key used.
        config.setName(key);
        return config;
    }
    
    public Map getKeyGenerators(){
        return keyGenerators;
    }
    
    public static final KeyGeneratorsConfig getKeyGeneratorsConfig() {
        if (instance == null)
            instance = (KeyGeneratorsConfig) Config.getBean("keyGenerators");
        return instance;
    }
    
  public static final KeyGeneratorsConfig getKeyGeneratorsConfig(String name) {
    return (KeyGeneratorsConfig) Config.getBean(
        "keyGenerators."+name);
  }
    
    public void setKeyGenerators(Map map){
        // Merges into the existing map: new names are added, same names replaced, all others kept.
        keyGenerators.putAll(map);
    }

}
