/*
 * Parameter definition carrying a list of nested parameter entries; the constructor presets the
 * manager class name, which setManagerClass can still replace.
 */
package com.pelletia.commons.param.config;

import java.util.List;

public class ConfigParameterConfig extends BaseParameterConfig{

    private List parameters = null;

    public ConfigParameterConfig(){
        super();
        setManagerClass( "com.pelletia.commons.param.base.ConfigParameterMananger" );
    }

    public List getParameters(){
        return parameters;
    }

    /**
     * @param parameters The parameters to set.
     */
    public void setParameters( List parameters ){
        this.parameters = parameters;
    }
}
