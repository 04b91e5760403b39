/*
 * Gives key generators a place to keep the KeyGeneratorConfig handed over through
 * setKeyGeneratorConfig, and leaves getKey to subclasses. Subclasses read the configuration with
 * getKeyGeneratorConfig() while producing a key, so it must be set before the first getKey call;
 * until then it is null.
 */
package com.pelletia.commons.key.base;

import com.pelletia.commons.key.KeyGeneratorConfig;
import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.ObjectKeyGenerator;

/**
 * 提供基本的键值生成器配置
 */
public abstract class BaseObjectKeyGenerator implements ObjectKeyGenerator {
    /**
     * 键值生成器配置信息
     */
    private KeyGeneratorConfig keyGeneratorConfig = null;
    
    /**
     * 获取键值,不同的键值生成器在此方法中定制各自的实现细节
     * @see com.pelletia.commons.key.ObjectKeyGenerator#getKey(java.lang.Object)
     */
    abstract public Object getKey(Object seed) throws KeyGeneratorException;

    /**
     * @return Returns the keyGeneratorConfig.
     */
    public KeyGeneratorConfig getKeyGeneratorConfig() {
        return keyGeneratorConfig;
    }

    /**
     * @param keyGeneratorConfig The keyGeneratorConfig to set.
     */
    public void setKeyGeneratorConfig(KeyGeneratorConfig keyGeneratorConfig) {
        this.keyGeneratorConfig = keyGeneratorConfig;
    }
}
