/*
 * Bean holding a key generator's class name and key length; keyLength defaults to 0 and className
 * to null when not set.
 */
package com.pelletia.parammain.config;

public class KeyGeneratorConfig {
    
    private String className;
    
    private int keyLength=0;
    
    public KeyGeneratorConfig() {
    	
    }
    
    public int getKeyLength(){
        return keyLength;
    }
    
    public void setKeyLength(int keyLength){
        this.keyLength=keyLength;
    }
    
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
