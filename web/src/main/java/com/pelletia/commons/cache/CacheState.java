/*
 * Value object that carries a snapshot of a cache's statistics: capacity, current entry count,
 * hits and misses. LRUObjectCache.getCacheState fills a new one from its live counters on each
 * call, so a returned instance keeps its numbers while the cache goes on changing.
 */
package com.pelletia.commons.cache;

/**
 * <p>Title: CacheState</p>
 * <p>Description:
 *    管理缓存对象的状态，就是统计缓存命中信息的类,这样就把统计和缓存的实现分离开了。
 * </p>
 */

public class CacheState {
    /**
     * 最大的大小
     */
    private int maxSize;
    /**
     * 现在的大小
     */
    private int size;
    /**
     * 命中的次数
     */
    private long cacheHits;
    /**
     * 未命中的次数
     */
    private long cacheMisses;
    /**
     * 构造函数
     * 可使用值对象方式获取Cache的状态信息
     */
    public CacheState() {
    super();
    // Everything stays zero until the cache that builds this object copies its numbers in through
    // the setters.
    this.size = 0;
    this.maxSize = 0;
    this.cacheHits = 0;
    this.cacheMisses = 0;
  }
    /**
     * 命中的次数
     */
    public long getCacheHits() {
    return cacheHits;
      }
    /**
     * 未命中的次数
     */
    public long getCacheMisses() {
    return cacheMisses;
      }
    /**
     * 最大的大小
     */
    public int getMaxSize() {
        return maxSize;
    }
    /**
     * 现在的大小
     */
    public int getSize() {
        return size;
    }
    /**
     * 设置命中的次数
     */
    public void setCacheHits(long l) {
    this.cacheHits = l;
      }
    /**
     * 设置未命中的次数
     */
    public void setCacheMisses(long l) {
    this.cacheMisses = l;
      }
    /**
     * 设置最大的大小
     */
    public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
    }
    /**
     * 设置现在的大小
     */
    public void setSize(int size) {
    this.size = size;
    }
}
// end of CacheState
