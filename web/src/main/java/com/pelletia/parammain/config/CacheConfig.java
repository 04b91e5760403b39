/*
 * LRU cache settings that fix the cache class name to LRUObjectCache and expose lifeTime and size
 * as aliases for the inherited maxLifetime and maxSize.
 */
package com.pelletia.parammain.config;

import com.pelletia.commons.cache.LRUObjectCacheConfig;

public class CacheConfig extends LRUObjectCacheConfig{
    
    public CacheConfig(){
        setClassName("com.pelletia.commons.cache.LRUObjectCache");
    }
    
    public long getLifeTime(){
        return getMaxLifetime();
    }
    
    public int getSize(){
        return getMaxSize();
    }
    
    public void setLifeTime(long lifeTime){
        setMaxLifetime(lifeTime);
    }
    
    public void setSize(int size){
        setMaxSize(size);
    }
    
}
