/*
 * Configures an LRU object cache. The constructor selects LRUObjectCache as the implementation
 * class, and lifeTime and size read and write the inherited maxLifetime and maxSize.
 */
package com.pelletia.message.config;

import com.pelletia.commons.cache.LRUObjectCacheConfig;

/**
 * 缓存配置类。
 */
public class CacheConfig
    extends LRUObjectCacheConfig {
  public CacheConfig() {
    setClassName("com.pelletia.commons.cache.LRUObjectCache");
  }

  public long getLifeTime() {
    return this.getMaxLifetime();
  }

  public int getSize() {
    return this.getMaxSize();
  }

  public void setLifeTime(long lifeTime) {
    this.setMaxLifetime(lifeTime);
  }

  public void setSize(int size) {
    this.setMaxSize(size);
  }
}
