/*
 * Hands out parameter result sets per parameter type. It caches them in an ObjectCache that holds
 * one synchronized map per type, keyed by the type plus the condition values. On a miss, it asks
 * ParameterManagerContainer for the type's manager and calls its getParameterDataSet. Results for
 * value-translate-only types are not cached, and their manager receives the type as the first
 * condition. resetParameterDataSet drops a type's whole map, so the next request reloads it.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.cache.CacheException;
import com.pelletia.commons.cache.CacheManager;
import com.pelletia.commons.cache.LRUObjectCache;
import com.pelletia.commons.cache.ObjectCache;
import com.pelletia.commons.param.ParameterDataSet;
import com.pelletia.commons.param.ParameterException;
import com.pelletia.commons.param.ParameterManager;
import com.pelletia.commons.param.config.ParametersConfig;
import com.pelletia.exception.DataAccessException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缺省的通用参数结果集工厂
 */
public class ParameterDataSetFactory {
    //缓存类，减少访问次数
    private ObjectCache objectCache = null;

    private static ParameterDataSetFactory instance = null;

    /**
     * 默认构造函数
     */
    private ParameterDataSetFactory() {
    }

    /**
     * 获得parameterType对应的缓存map
     * @param parameterType String
     * @return Map
     * @throws ParameterException
     */
    private Map getCacheMap(String parameterType) throws ParameterException {
        Map map = (Map) getObjectCache().get(parameterType);
        // On first use of a type, an empty map is registered in the cache. An LRUObjectCache
        // receives it with the lifetime configured for that type.
        if (map == null) {
            map = Collections.synchronizedMap(new HashMap());
            if (getObjectCache() instanceof LRUObjectCache) {
                ( (LRUObjectCache) getObjectCache()).add(parameterType, map,
                    ParametersConfig.getParametersConfig(null)
                    .getParameterConfig(parameterType).getLifeTime());
            }
            else {
                getObjectCache().add(parameterType, map);
            }
        }
        return map;

    }

    /**
     * 获取对象查询缓存
     * @return ObjectCache
     * @throws ParameterException
     */
    private ObjectCache getObjectCache() throws ParameterException {
        //这里并非保证不生成多个objectCache对象。
        //允许在多线程访问的状况下，产生多个objectCache对象。
        if (objectCache == null) {
            try {
                // The kind of cache comes from the global parameters configuration. A
                // CacheException is wrapped, so callers see only ParameterException.
                objectCache = CacheManager
                    .getCacheManager()
                    .createObjectCache(ParametersConfig.getParametersConfig(null).
                                       getCache());
            }
            catch (CacheException ex) {
                throw new ParameterException(ex);
            }
        }
        return objectCache;
    }

    /**
     *  	获取parameterType对应的结果集
     * @param parameterType String 参数类型
     * @param conditionValues 查询条件
     * @return ParameterDataSet  返回参数结果集
     * @throws ParameterException
     */
    public ParameterDataSet getParamDataSet(String parameterType,
                                            List conditionValues) throws
        ParameterException {

        //以参数类型和各条件值组成缓存键
        String cacheCode = parameterType;
        if (conditionValues != null) {
            for (int i = 0; i < conditionValues.size(); i++) {
                // Example: type "city" with conditions ["A", "1"] gives the key "city.A.1"; null
                // or empty conditions give just "city".
                cacheCode = new StringBuffer().append(cacheCode).append(".").
                    append(conditionValues.get(i)).toString();
            }
        }
        ParameterDataSet result = (ParameterDataSet) getCacheMap(parameterType).
            get(cacheCode);

        if (result == null) {
            ParameterManager manager = null;

            manager = ParameterManagerContainer.
                getParameterManagerContainer().get(parameterType);
            try {
                if (!manager.getParameterConfig().isValueTranslateOnly()) {
                    result = manager.getParameterDataSet(conditionValues);
                    // The result is stored under the composite key, so later calls with the same
                    // type and conditions skip the manager.
                    getCacheMap(parameterType).put(cacheCode, result);
                }
                else {
                    if (conditionValues == null) {
                        conditionValues = new ArrayList();
                    }
                    // Inserting at index 0 changes the list the caller passed in. A null list is
                    // replaced first so that there is a list to insert into.
                    conditionValues.add(0, parameterType);
                    result = manager.getParameterDataSet(conditionValues);
                }
            }
            catch (DataAccessException ex1) {
                // The message names the type, for example "Parameter[city]", and wraps the data
                // access failure.
                throw new ParameterException(new StringBuffer().append("Parameter[").
                                             append(parameterType).append("]").
                                             toString(), ex1);
            }
        }

        return result;
    }

    public static final ParameterDataSetFactory getParameterDataSetFactory() {
        if (instance == null) {
            instance = new ParameterDataSetFactory();
        }
        return instance;
    }

    public void resetParameterDataSet(String parameterType) {
        try {
            // Removes the type's whole map, which clears every condition combination cached for
            // it. A failure to obtain the cache is only printed.
            getObjectCache().remove(parameterType);
        }
        catch (ParameterException ex) {
            ex.printStackTrace();
        }
    }
}
