/*
 * Holds the ParameterConfig that subclasses read in getParameterDataSet; ParameterManagerContainer
 * sets it right after creating a manager and before handing it out.
 */
package com.pelletia.commons.param.base;

import com.pelletia.commons.param.ParameterConfig;
import com.pelletia.commons.param.ParameterManager;

/**
 * ParameterManager 的基类
 */
public abstract class BaseParameterManager
    implements ParameterManager {
    private ParameterConfig config = null;

    public ParameterConfig getParameterConfig(){
        return config;
    }

    public void setParamterConfig(ParameterConfig config){
        this.config = config;
    }
}
