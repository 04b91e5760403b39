package com.pelletia.commons.key.config;

/**
 * Configuration of a key generator driven by a string templet.
 */
public class StringTempletKeyGeneratorConfig extends BaseKeyGeneratorConfig{
    
    /**
     * Has no default and stays null until setTemplet is called.
     */
    private String templet;
    
    public StringTempletKeyGeneratorConfig(){
        this.setClassName("com.pelletia.commons.key.base.StringTempletObjectKeyGenerator");
    }

    public String getTemplet(){
        return templet;
    }
    
    public void setTemplet(String templet){
        this.templet = templet;
    }
  
}
