/*
 * Registry of parameter definitions keyed by name, with ajax and cache settings, obtained as beans
 * from the configuration store through the static lookup. A name lookup first tries this
 * registry's own map. On a miss, a dotted name whose prefix names another registry bean is passed
 * to that registry with the prefix removed.
 */
package com.pelletia.commons.param.config;

import com.pelletia.commons.cache.BaseCacheConfig;
import com.pelletia.commons.cache.LRUObjectCacheConfig;
import com.pelletia.commons.config.Config;

import java.util.HashMap;
import java.util.Map;

public class ParametersConfig {
    private AjaxParameterConfig ajax;
    private BaseCacheConfig cache;
    private Map parametersConfig = new HashMap();
    private static ParametersConfig instance;
    
    public ParametersConfig() {
        super();
        ajax = null;
        // Cache settings default to an LRU object cache config until setCache replaces them; ajax
        // stays null unless set.
        cache = new LRUObjectCacheConfig();
    }

    /**
     * @param pName
     * @param parameterConfig
     */
    public void addParameterConfig(Object pName, BaseParameterConfig parameterConfig) {
        parametersConfig.put(pName, parameterConfig);
    }

    /**
     * @return Returns the ajax.
     */
    public AjaxParameterConfig getAjax() {
        return ajax;
    }

    /**
     * @return Returns the cache.
     */
    public BaseCacheConfig getCache() {
        return cache;
    }

    public BaseParameterConfig getParameterConfig(String pName) {
        if (pName == null) {
            throw new IllegalArgumentException("Parameter 'key' cannot be null!");
        }
        BaseParameterConfig cfg = (BaseParameterConfig) parametersConfig.get(pName);
        if (cfg == null) {
            // 前缀的参数项配置
            int paramNamePrefixPos = pName.indexOf(".");
            // Only a dot after at least one character counts, and only the first dot splits. For
            // "org.status.code" the bean "parameters.org" is fetched and asked for "status.code",
            // which may split again there.
            if (paramNamePrefixPos > 0) {
                ParametersConfig prefixParamCfg = null;
                // With a String argument this resolves to the static bean lookup below, not to the
                // instance getter that returns the map.
                prefixParamCfg = getParametersConfig(pName.substring(0, paramNamePrefixPos));
                if (prefixParamCfg != null) {
                    //去掉前缀
                    return prefixParamCfg.getParameterConfig(pName.substring(paramNamePrefixPos + 1));
                }
            }

        }

        // Reached when the name is absent and either has no usable prefix or the prefix registry
        // bean is null.
        if (cfg == null) {
            throw new IllegalStateException("ParameterConfig identified by '" + pName + " ' not exist!");
        }
        return cfg;
    }

    /**
     * @return Returns the parametersConfig.
     */
    public Map getParametersConfig() {
        return parametersConfig;
    }

    /**
     * A null or blank name maps to bean "parameters"; any other name maps to "parameters.<name>",
     * so "org" gives "parameters.org". Nothing is cached here.
     */
    public final static ParametersConfig getParametersConfig(String paramManagerName) {
        if (paramManagerName == null || paramManagerName.trim().equals("")) {
            return (ParametersConfig) Config.getBean("parameters");
        } else {
            return (ParametersConfig) Config.getBean("parameters" + "." + paramManagerName);
        }
    }
    
    /**
     * @param ajax
     *            The ajax to set.
     */
    public void setAjax(AjaxParameterConfig ajax) {
        this.ajax = ajax;
    }

    /**
     * @param cache
     *            The cache to set.
     */
    public void setCache(BaseCacheConfig cache) {
        this.cache = cache;
    }

    /**
     * @param parametersConfig
     *            The parametersConfig to set.
     */
    public void setParametersConfig(Map parametersConfig) {
        this.parametersConfig = parametersConfig;
    }

}
