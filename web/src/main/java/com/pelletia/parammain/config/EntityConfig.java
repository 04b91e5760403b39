/*
 * Per-entity configuration bean naming the manager class, its key generator, its cache settings
 * and persistent listeners. ManagerFactory instantiates the class named by managerClassName, and
 * ParamClassManagerWrapper builds its cache from getCache. Every field starts null, so an entry
 * without managerClassName hands null to Class.forName in ManagerFactory.
 */
package com.pelletia.parammain.config;

import com.pelletia.commons.cache.BaseCacheConfig;

import java.util.List;

public class EntityConfig {
    
    private String managerClassName = null;
    
    private KeyGeneratorConfig keyGenerator = null;
    
    private BaseCacheConfig cache = null;
    
    private List persistentListeners = null;
    
    public EntityConfig() {
    	
    }
    
    public BaseCacheConfig getCache(){
        return cache;
    }
    
    public KeyGeneratorConfig getKeyGenerator() {
        return keyGenerator;
    }
    
    public String getManagerClassName() {
        return managerClassName;
    }
    
    public void setCache(BaseCacheConfig cache){
        this.cache = cache;
    }
    
    public void setKeyGenerator(KeyGeneratorConfig keyGenerator) {
        this.keyGenerator = keyGenerator;
    }
    
    public void setManagerClassName(String managerClassName) {
        this.managerClassName = managerClassName;
    }
    
    public List getPersistentListeners(){
        return persistentListeners;
    }
    
    public void setPersistentListeners(List persistentListeners){
        this.persistentListeners = persistentListeners;
    }
}
