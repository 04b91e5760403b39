package com.pelletia.commons.param.config;

public class RefPopupParameterConfig extends PopupParameterConfig{
    private String type = null;

    private String condition = null;

    public RefPopupParameterConfig(){
        super();
        condition = null;
    }

    /**
     * @return Returns the condition.
     */
    public String getCondition(){
        return condition;
    }

    /**
     * @return Returns the type.
     */
    public String getType(){
        return type;
    }

    /**
     * @param condition The condition to set.
     */
    public void setCondition( String condition ){
        this.condition = condition;
    }

    /**
     * @param type The type to set.
     */
    public void setType( String type ){
        this.type = type;
    }

}
