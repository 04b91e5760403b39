package com.pelletia.commons.cache;

/**
 * <p>Title: LRUObjectCacheConfig </p>
 * <p>Description:
 *   保存一个LRUObjectCache的基本信息
 * </p>
 */

public class LRUObjectCacheConfig extends BaseCacheConfig {
	/**
	 * 时间
	 */
	protected long maxLifetime;
	/**
	 * 最大的Cache大小
	 */
	protected int maxSize = 100;
    /**
     * 构造函数
     */
    public LRUObjectCacheConfig() {
    super();
    // -1 means there is no cache-wide lifetime; positive values are minutes.
    maxLifetime = -1L;
    // The default class name lets CacheManager.createObjectCache build an LRUObjectCache from this
    // config by reflection.
    setClassName("com.pelletia.commons.cache.LRUObjectCache");

  }
	/**
	 * 最大缓存时间
	 */
	public long getMaxLifetime() {
		return maxLifetime;
	}
	/**
	 * 最大缓存个数
	 */
	public int getMaxSize() {
		return maxSize;
	}
	/**
	 * 设置最大缓存时间
	 */
	public void setMaxLifetime(long maxLifetime) {
		this.maxLifetime = maxLifetime;
	}
	/**
	 * 设置最大缓存个数
	 */
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
}
// end of LRUObjectCacheConfig
