/*
 * Holds the settings a key generator is built from: the generator class name, a data source name
 * and a configuration name. Subclasses replace the default class name in their constructors, and
 * registry lookups overwrite the name with the key used.
 */
package com.pelletia.commons.key.config;

import com.pelletia.commons.key.KeyGeneratorConfig;
import com.pelletia.util.StringUtil;

/**
 * Base configuration of a key generator.
 */
public class BaseKeyGeneratorConfig implements KeyGeneratorConfig{

    /**
     * Stored as given, with no trimming, unlike the name.
     */
    private String className = "com.pelletia.commons.key.base.NormalObjectKeyGenerator";
    private String dataSource = ""; //data source used by the key generator, empty by default
    private String name = "";

    public String getClassName() {
       return className;
    }

    public String getDataSource() {
       return dataSource;
    }

    public String getName() {
        return name;
    }

    public void setClassName(String string) {
        className = string;
    }

    public void setDataSource(String string) {
        dataSource = string;
    }

    public void setName(String string) {
        name = StringUtil.trim(string);
    }

}
