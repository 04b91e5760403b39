/*
 * Builds caches by reflection from their configs and keeps every cache it creates in one shared
 * Vector. A daemon thread calls clear on each registered cache once a minute. Callers normally get
 * the shared instance from getCacheManager, which creates it lazily. Each construction starts its
 * own sweeper thread. clearAll empties every cache while holding the Vector's lock, and getCaches
 * iterates over a copy of the list.
 */
package com.pelletia.commons.cache;

import com.pelletia.exception.ExceptionUtil;

import java.util.Iterator;
import java.util.Vector;

/**
 * <p>Title: CacheManager </p>
 * <p>Description: 管理缓存对象</p>
 */

public class CacheManager implements Runnable {

	public  static CacheManager cacheManager = null;
	private Vector caches = new Vector();
	private long sleepInterval = 60000;
	/**
	 * 构造函数
	 */
    public CacheManager(){
		// The manager is its own Runnable, so the sweep loop in run starts as soon as the object
		// is built; daemon status lets the JVM exit while that loop keeps running.
		Thread thread = new Thread(this);
		thread.setDaemon(true);//守候线程
		thread.start();
	}
	/**
	 * 清空所有缓存
	 */
	public void clearAll(){
		synchronized (caches) {
			ObjectCache cache = null;
			for (Iterator iter = caches.iterator(); iter.hasNext(); ) {
				cache = (ObjectCache) iter.next();
				cache.clearUp();
			}
		}
	}
	/**
	 * 根据配置文件生成缓存对象，并将它置于缓存队列中
	 */
	public ObjectCache createObjectCache(BaseCacheConfig baseCacheConfig) throws CacheException {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(baseCacheConfig, "baseCacheConfig");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(baseCacheConfig.getClassName(), "baseCacheConfig.className");
        ObjectCache objectCache = newCacheInstance(baseCacheConfig.getClassName());
        // The config is set before the cache joins the list, so the sweeper only reaches caches
        // that already have their config.
        objectCache.setCacheConfig(baseCacheConfig);
        caches.add(objectCache);
		return objectCache;
	}
	/**
	 * 获取唯一的缓存管理器实例
	 */
	public final static synchronized CacheManager getCacheManager(){
		if(cacheManager == null){
			cacheManager = new CacheManager();
		}
		return cacheManager;
	}
	public Iterator getCaches() {
		return ((Vector)caches.clone()).iterator();
	}
	/**
	 * 产生缓存对象实例
	 */
	private ObjectCache newCacheInstance (String className) throws CacheException{
		ObjectCache cache = null;
		try {
			// The named class needs an accessible no-argument constructor; if it is not an
			// ObjectCache, the cast throws a ClassCastException, which the catches below do not
			// wrap.
			cache = (ObjectCache)Class.forName(className).newInstance();
		} catch (ClassNotFoundException ex) {
			throw new CacheException(ex);
		}catch (IllegalAccessException ex) {
			throw new CacheException(ex);
		}catch (InstantiationException ex) {
			throw new CacheException(ex);
		}
		return cache;
	}
	/**
	 * 定期清除缓存
	 */
	public void run() {
		while(true) {
			for(int i=0;i < caches.size();i++){
				try {
					((ObjectCache)caches.get(i)).clear();
				}catch(Exception e){
				}
			}
			try {
				Thread.sleep(sleepInterval);
			}catch(Exception e){}
		}
	}

}
// end of CacheManager
