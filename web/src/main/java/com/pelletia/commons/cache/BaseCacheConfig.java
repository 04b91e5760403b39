/*
 * Holds the settings for one cache (the class to instantiate, an id and a name);
 * CacheManager.createObjectCache builds the cache from the class name and hands it this object.
 */
package com.pelletia.commons.cache;

/**
 * <p>Title: BaseCacheConfig </p>
 * <p>Description: 保存缓存类的基本信息</p>
 */

public class BaseCacheConfig {
    /**
     * 具体实现类的类名
     */
    private String className;
    /**
     * 缓存的ID
     */
    private String id;
    /**
     * 缓存的名字
     */
    private String name;

    /**
     * 构造函数
     * id默认为空字串
     */
    public BaseCacheConfig() {
    super();
    // Fields start as empty strings rather than null, so an unset className passes the null check
    // and only fails later, in Class.forName, as a ClassNotFoundException.
    this.id = "";
    this.className = "";
    this.name = "";
  }
    public String getClassName() {
    return className;
  }
    public String getId() {
    return id;
  }
    public String getName() {
    return name;
  }
    public void setClassName(String className) {
    this.className = className;
  }
    public void setId(String id) {
    this.id = id;
  }
    public void setName(String name) {
    this.name = name;
  }
}
// end of BaseCacheConfig
