/*
 * Stands between the container and a concrete generator, passing the configuration and every
 * getKey call straight through to the wrapped object. Both branches of getKey make the same call,
 * so a LockableKeySeed is handled like any other seed.
 */
package com.pelletia.commons.key.base;

import com.pelletia.commons.key.KeyGeneratorConfig;
import com.pelletia.commons.key.KeyGeneratorException;
import com.pelletia.commons.key.LockableKeySeed;
import com.pelletia.commons.key.ObjectKeyGenerator;

/**
 * ObjectKeyGeneratorWrapper
 * @see com.pelletia.commons.key.ObjectKeyGenerator
 */
public class ObjectKeyGeneratorWrapper implements ObjectKeyGenerator {
    /**
     * 待包装的生产键值生成器
     */
    private ObjectKeyGenerator generator = null;

    /**
     * 构造函数
     * @param generator ObjectKeyGenerator
     */
    public ObjectKeyGeneratorWrapper(ObjectKeyGenerator generator) {
        this.generator = generator;
    }

    /**
     * 获取键值，直接调用包装的对象的生产方法。
     * @see com.pelletia.commons.key.ObjectKeyGenerator#getKey(java.lang.Object)
     */
    public Object getKey(Object seed) throws KeyGeneratorException {
        // 判断种子的类型
        if (seed instanceof LockableKeySeed) {
            return generator.getKey(seed);
        }
        else {
        	return generator.getKey(seed);
        }
    }

    /* (non-Javadoc)
     * @see com.pelletia.commons.key.ObjectKeyGenerator#setKeyGeneratorConfig(com.pelletia.commons.key.KeyGeneratorConfig)
     */
    public void setKeyGeneratorConfig(KeyGeneratorConfig config) {
        // The wrapper keeps no configuration of its own; only the wrapped generator holds it.
        generator.setKeyGeneratorConfig(config);
    }
}
