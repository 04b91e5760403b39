/*
 * Keeps one key generator per type name for the JVM, reached through the singleton returned by
 * getObjectKeyGeneratorContainer(). On a cache miss, get() reads the type's configuration from
 * KeyGeneratorsConfig and instantiates the configured class by reflection. It then wraps that
 * object in ObjectKeyGeneratorWrapper, gives it the configuration and caches it, so later calls
 * for the type reuse the same object. add() replaces a cached entry, and remove() drops one so
 * that the next get() rebuilds it. All three methods synchronize on the container, so concurrent
 * misses on one type build it only once.
 */
package com.pelletia.commons.key;

import com.pelletia.commons.key.base.ObjectKeyGeneratorWrapper;
import com.pelletia.commons.key.config.KeyGeneratorsConfig;
import com.pelletia.exception.ExceptionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ObjectKeyGenerator对象容器，其提供ObjectKeyGenerator对象本地存储和获取的方法；
 * 一个该类的实例在一个JVM中是唯一的。
 * 目前的创建方法有静态方法getObjectKeyGeneratorContainer()。
 */
public class ObjectKeyGeneratorContainer {
    /**
     * ObjectKeyGenerator的存储Map。
     * key - type (String)
     * value - ObjectKeyGenerator
     */
    private Map generators = new HashMap();
    /**
     * ObjectKeyGeneratorContainer的本地实例
     */
    private static ObjectKeyGeneratorContainer instance = null;

    /**
     * 私有构造函数
     */
    private ObjectKeyGeneratorContainer() {
    }

    /**
     * 添加ObjectKeyGenerator。
     * 如果存在相同类型的ObjectKeyGenerator，则覆盖之。
     * @param type String
     * @param generator ObjectKeyGenerator
     */
    public synchronized void add(String type, ObjectKeyGenerator generator) {
        // 检测参数
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type,
                                                            "type");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(generator,
                "parameterManager");
        // 存储ObjectKeyGenerator
        generators.put(type, generator);
    }

    /**
     * 创建键值生成器对象
     * @param className String 键值生成器的实现类
     * @return ObjectKeyGenerator
     * @throws KeyGeneratorException 创建过程发生异常时抛出
     */
    private static ObjectKeyGenerator createGenerator(String className) throws
            KeyGeneratorException {
        // 检测参数
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(className,
                "className");
        // 通过className获取ObjectKeyGenerator的实现类
        Object classObject = null;
        // The class needs an accessible no-argument constructor. Each reflective failure below is
        // rethrown as KeyGeneratorException with the original as its cause. A class that is not an
        // ObjectKeyGenerator passes newInstance but fails the cast with a ClassCastException,
        // which is not wrapped.
        try {
            classObject = Class.forName(className).newInstance();
            return (ObjectKeyGenerator) classObject;
        }
        catch (ClassNotFoundException e) {
            throw new KeyGeneratorException(e);
        }
        catch (IllegalAccessException e) {
            throw new KeyGeneratorException(e);
        }
        catch (InstantiationException e) {
            throw new KeyGeneratorException(e);
        }
    }

    /**
     * 返回ObjectKeyGenerator对象。
     * @param type String
     * @return ObjectKeyGenerator
     */
    public synchronized ObjectKeyGenerator get(String type) throws KeyGeneratorException{
        // 检测参数
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type,
                                                            "type");
        // 获取本地ObjectKeyGenerator
        ObjectKeyGenerator generator = (ObjectKeyGenerator) generators.get(type);
        // 检查获取对象是否为空，为空创建一个ObjectKeyGenerator
        if (generator == null) {
            //通过资源类型获取配置信息
            ObjectKeyGenerator tempGenerator =  createGenerator(KeyGeneratorsConfig.getKeyGeneratorsConfig().
                    getKeyGeneratorConfig(type).getClassName());
            // 包装ObjectKeyGenerator
            generator = new ObjectKeyGeneratorWrapper(tempGenerator);
            //设置配置信息
            generator.setKeyGeneratorConfig(KeyGeneratorsConfig.getKeyGeneratorsConfig().
                    getKeyGeneratorConfig(type));
            // 存储ObjectKeyGenerator
            generators.put(type, generator);
        }
        // After a miss, the object returned is the wrapper rather than the configured class
        // itself, and it is the same instance the map now holds.
        return generator;
    }

    /**
     * 返回ObjectKeyGeneratorContainer的本地实例对象
     * @return ObjectKeyGeneratorContainer
     */
    public static final synchronized ObjectKeyGeneratorContainer getObjectKeyGeneratorContainer() {
        // 如果存储空间为空，创建空间
        if (instance == null) {
            // The method is static synchronized, so creation happens under the class lock and two
            // threads cannot each make an instance.
            instance = new ObjectKeyGeneratorContainer();
        }
        return instance;
    }

    /**
     * 清除对应的ObjectKeyGenerator。
     * @param type String
     */
    public synchronized void remove(String type) {
        // Removing a type that was never added leaves the map unchanged.
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(type,
                "type");
        // 清除ObjectKeyGenerator的本地存储
        generators.remove(type);
    }
}
