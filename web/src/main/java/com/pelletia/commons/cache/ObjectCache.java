package com.pelletia.commons.cache;

import com.pelletia.util.event.ObjectChangeListener;

/**
 * <p>Title: ObjectCache </p>
 * <p>Description:
 *   为对象提供一个Cache层。实现类作为对象变化的监听者，在对象发生变化时将其从Cache中删除。
 * </p>
 */

public abstract class ObjectCache implements ObjectChangeListener {
	/**
	 * Set by CacheManager right after it creates the cache by reflection; null until then.
	 */
	private BaseCacheConfig cacheConfig = null;
	public BaseCacheConfig getCacheConfig() {
		return cacheConfig;
	}
	/**
	 * Subclasses that override this call super, as LRUObjectCache does, so that getCacheConfig
	 * still returns the config.
	 */
	public void setCacheConfig(BaseCacheConfig config){
		this.cacheConfig = config;
	}
	/**
	 * put item to Cache
	 */
	public abstract void add(Object key,Object value);
	/**
	 * 清除Cache
	 */
	public abstract void clear();
    /**
     * 清空Cache
     */
    public abstract void clearUp();
    public abstract Object get(Object key);
	public abstract CacheState getCacheState();
	/**
	 * 从Cache 中移出Cache的元素
	 */
	public abstract void remove(Object key);
}
// end of ObjectCache
