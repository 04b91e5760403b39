/*
 * Parameter definition with a type and a condition string, both null until set. Its constructor
 * presets the manager class name, and setManagerClass can still replace it.
 */
package com.pelletia.commons.param.config;

public class RefParameterConfig extends BaseParameterConfig{

    private String condition = null;
    private String type = null;

    public RefParameterConfig(){
        super();
        condition = null;
        setManagerClass( "com.pelletia.commons.param.base.RefParameterManager" );
    }

    public String getCondition(){
        return condition;
    }

    public String getType(){
        return type;
    }

    public void setCondition( String condition ){
        this.condition = condition;
    }

    public void setType( String type ){
        this.type = type;
    }
}
