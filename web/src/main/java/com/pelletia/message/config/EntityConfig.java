/*
 * Plain bean of per-entity settings, mixing nested config objects with class-name strings and a
 * raw listener list; every property is null until its setter runs. Getters return the stored
 * references without copying, so changing a returned list or nested config changes this entity's
 * configuration.
 */
package com.pelletia.message.config;

import com.pelletia.commons.cache.BaseCacheConfig;

import java.util.List;

/**
 * 实体配置类，存储entity配置。
 */
public class EntityConfig {

  private BaseCacheConfig cache =null;

  private ExtendFieldsConfig extendFields=null;

  private String indexBuilder=null;

  private KeyGeneratorConfig keyGenerator=null;

  private String managerClassName=null;

  /**
   * Raw List; nothing here checks what its elements are.
   */
  private List persistentListeners=null;

  public EntityConfig() {
  }

  public BaseCacheConfig getCache() {
    return cache;

   }

  public ExtendFieldsConfig getExtendFields() {
    return extendFields;
  }

  public String getIndexBuilder() {
    return indexBuilder;
  }

  public KeyGeneratorConfig getKeyGenerator() {
    return keyGenerator;
  }

  public String getManagerClassName() {
    return managerClassName;
  }

  public List getPersistentListeners() {
    return persistentListeners;
  }

  public void setCache(BaseCacheConfig cache) {
    this.cache = cache;
  }

  public void setExtendFields(ExtendFieldsConfig extendFields) {
    this.extendFields = extendFields;
  }

  public void setIndexBuilder(String indexBuilder) {
    this.indexBuilder = indexBuilder;
  }

  public void setKeyGenerator(KeyGeneratorConfig keyGenerator) {
    this.keyGenerator = keyGenerator;
  }

  public void setManagerClassName(String managerClassName) {
    this.managerClassName = managerClassName;
  }

  public void setPersistentListeners(List persistentListeners) {
    this.persistentListeners = persistentListeners;
  }
}
