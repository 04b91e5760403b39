package com.pelletia.commons.key;

/**
 * Object类型的键值生成器；
 */
public interface ObjectKeyGenerator {
    /**
     * 生成对象键值；
     * @param seed 键值种子；其值可能为空
     * @return Object
     * @throws KeyGeneratorException
     */
    public Object getKey(Object seed) throws KeyGeneratorException;
    /**
     * 设置键值生成器配置信息，通过该配置信息生成定制的键值
     * @param config KeyGeneratorConfig
     */
    public void setKeyGeneratorConfig(KeyGeneratorConfig config);
}
