/*
 * Adds a digit length, 10 by default, and a trimmed prefix to the base settings, and points the
 * class name at the serial digital-string generator.
 */
package com.pelletia.commons.key.config;

import com.pelletia.util.StringUtil;

/**
 * 分配的关键字
 */
public class SerialDigitalStrKeyGeneratorConfig extends BaseKeyGeneratorConfig{

    private int length = 10;
    private String prefix = "";
  
  public SerialDigitalStrKeyGeneratorConfig(){
    this.setClassName("com.pelletia.commons.key.base.SerialDigitalStrObjectKeyGenerator");
  }
    public int getLength() {
        return length;
    }
    
    public String getPrefix(){
        return prefix;
    }
    
    public void setLength(int l) {
        length = l;
    }
    
    public void setPrefix(String s){
        prefix = StringUtil.trim(s);
    }

}
