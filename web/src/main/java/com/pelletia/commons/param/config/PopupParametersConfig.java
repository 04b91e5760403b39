/*
 * Registry of popup parameter settings keyed by name, obtained as beans from the configuration
 * store. A lookup tries the local map first. For a dotted name it then asks the bean
 * "popupParameters.<prefix>" for the rest of the name, and it throws IllegalStateException when
 * neither step finds a match.
 */
package com.pelletia.commons.param.config;

import com.pelletia.commons.config.Config;

import java.util.HashMap;
import java.util.Map;

public class PopupParametersConfig{

    private Map popupParameterConfigs = new HashMap();

    /**
     * Filled lazily by the no-argument lookup; the named lookup never reads or sets it.
     */
    private static PopupParametersConfig instance;

    /**
     * @return Returns the popup parameter config identified by pName.
     */
    public PopupParameterConfig getPopupParameterConfig( String pName ){
        if( pName == null ){
            throw new IllegalArgumentException("Parameter 'key' cannot be null!");
        }
        PopupParameterConfig cfg = (PopupParameterConfig)popupParameterConfigs.get(pName);
        if( cfg == null ){
            // 前缀的参数项配置
            int paramNamePrefixPos = pName.indexOf(".");
            // Follows the same rule as the parameter lookup: "a.b" fetches bean
            // "popupParameters.a" and asks it for "b". A leading dot, or no dot at all, skips
            // delegation.
            if( paramNamePrefixPos > 0 ){
                PopupParametersConfig prefixParamCfg = null;
                prefixParamCfg = getPopupParametersConfig(pName.substring(0,paramNamePrefixPos));
                if( prefixParamCfg != null ){
                	//去掉前缀
                    return prefixParamCfg.getPopupParameterConfig(pName.substring(paramNamePrefixPos+1));
                }
            }

        }

        if( cfg == null ){
            throw new IllegalStateException("PopupParameterConfig identified by '" + pName + " ' not exist!");
        }
        return cfg;
    }

    /**
     * @return Returns the popupParameterConfigs.
     */
    public Map getPopupParameterConfigs(){
        return popupParameterConfigs;
    }

    public final static PopupParametersConfig getPopupParametersConfig(){
        // A null bean result is not cached, so the store is queried again on the next call.
        if( instance == null ){
            instance = (PopupParametersConfig)Config.getBean("popupParameters");
        }
        return instance;
    }

    public final static PopupParametersConfig getPopupParametersConfig( String paramManagerName ){
        // A null or blank name is not mapped to the default bean here; it is concatenated as is.
        return (PopupParametersConfig)Config.getBean("popupParameters" + "." + paramManagerName);
    }

    /**
     * @param popupParameterConfigs The popupParameterConfigs to set.
     */
    public void setPopupParameterConfigs( Map popupParameterConfigs ){
        this.popupParameterConfigs = popupParameterConfigs;
    }

}
