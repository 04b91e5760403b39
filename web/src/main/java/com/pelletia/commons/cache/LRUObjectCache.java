/*
 * Maps keys to CacheObject wrappers, and links each wrapper to a node in two doubly linked lists.
 * lastAccessedList is reordered on every hit, while ageList keeps insertion order. add threads a
 * new entry into both lists and trims the cache once it reaches maxSize: expired entries go first,
 * then the least recently accessed ones, until about 90% remains. An entry expires through the
 * cache-wide maxLifetime or through its own lifetime, which is tracked in a second map. Every
 * removal goes through remove, which unlinks both nodes and stops listening to change-sensitive
 * values.
 */
package com.pelletia.commons.cache;

import com.pelletia.util.event.ChangeSensitiveObject;
import com.pelletia.util.event.ObjectChangeEvent;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Title: LRUObjectCache </p>
 * <p>Description:
 *   1.这<i>Collection<b>CacheObject</b></i>HashMap，通过Key键代索引对象。
 *   2.持有一份最近存取对象CacheObject的排序链表。
 *   3.只持有cacheMaxSize数的对象，若超出，则清除最近最少存取的对象。过程称为unload（卸载）
 * </p>
 */

public class LRUObjectCache extends ObjectCache {
	/**
	 * 最大的Cache大小
	 */
	protected int maxSize = 100;
	/**
	 * 作为LRUObjectCache的存储机构
	 */
	protected HashMap cachedObjectsHash; //所有的updateObject
	/**
	 * 保存设置了独立生命周期的缓存对象
	 */
	protected HashMap cachedObjectsHashWithOwnExpiredTime;
	/**
	 * 最近最少存取的链表
	 */
	protected LinkedList lastAccessedList;//lastAccessedList
	/**
	 * 按加入时间排序的链表
	 */
	protected LinkedList ageList;
	/**
	 * 最大的对象的生命周期
	 */
	protected long maxLifetime;
	/**
	 * 命中次数
	 */
	protected long cacheHits;
	/**
	 * 未命中次数
	 */
	protected long cacheMisses = 0;
    /**
     * @param maxSize int 最大的Cache大小
     * @param lifetime long 最大的Cache对象生命时间
     */
    public LRUObjectCache(int maxSize, long lifetime) {
        this();
        this.maxSize = maxSize;
        // Lifetimes arrive in minutes and are stored in milliseconds: a lifetime of 5 becomes
        // 300000 ms.
        maxLifetime = lifetime * 60*1000; //设置持续最长的时间
	}
	/**
	 * @param maxSize int 最大的Cache大小
	 */
	private LRUObjectCache(int maxSize) {
		this();
		this.maxSize = maxSize;
	}
	/**
	 * @param lifetime long 最大的Cache对象生命时间
	 */
	public LRUObjectCache(long lifetime) {
		this();
		maxLifetime = lifetime * 60*1000; //设置持续最长的时间
	}
    /**
     * 默认的构造函数
     */
    public LRUObjectCache() {
        // A negative maxLifetime switches off the cache-wide age check in evictExpired, leaving
        // only per-entry lifetimes and LRU eviction.
        maxLifetime = -1L;
        cacheMisses = 0L;
        cachedObjectsHash =
                new HashMap(103);
        cachedObjectsHashWithOwnExpiredTime =
                new HashMap(103);
        lastAccessedList = new LinkedList();
        ageList = new LinkedList();
    }

	/**
	 * 放入cache对象
	 */
	public synchronized void add(Object key,Object object,long thisObjectLifetime){
		//如果可以放入Cache的话...记录这个对象的生命周期
		if ((maxSize > 0) && (thisObjectLifetime >= 0)) {
			// Registering as listener lets a CachedObjectChangeEvent from this value remove its
			// entry through objectChanged.
			if(object instanceof ChangeSensitiveObject){ //如果是可变的对象
				((ChangeSensitiveObject)object).addObjectChangeListener(this);//将cacheobject注册为该Object的监听者，如果发生改变，则通知cacheobject
			}

			// Removing an existing entry first keeps one node per key in each list; otherwise the
			// old nodes would stay linked and later be evicted under the same key.
			remove(key); //如果原来已经存在这个缓存，则删除
			CacheObject newObj = new CacheObject(object); //生成新的缓存对象
			cachedObjectsHash.put(key,newObj); //加入到缓存容器
			// A lifetime of 0 leaves the entry to the cache-wide maxLifetime alone; a positive one
			// is also indexed in the second map so evictExpired can check it.
			if(thisObjectLifetime > 0){ //如果设置了该缓存对象的独立判别标准
				cachedObjectsHashWithOwnExpiredTime.put(key,newObj);//则也加入到具有独立判别标志的缓存容器
			}
			LinkedListNode lastAccessedNode = lastAccessedList.addFirst(key); //放入LastAccessedList
			newObj.lastAccessedListNode = lastAccessedNode;//将这个Node记录到lastAccessedListNode对象内
			LinkedListNode ageNode = ageList.addFirst(key); //放入ageList
			            ageNode.timestamp = System.currentTimeMillis(); //设置现在的存取时间
			            // Per-entry lifetime is in minutes too: a lifetime of 2 gives a maxTime of
			            // 120000 ms, compared against timestamp in evictExpired.
			            ageNode.maxTime = thisObjectLifetime * 60 * 1000; //设置Cache中的对象最长生命周期
			newObj.ageListNode = ageNode; //将这个Node记录到ageListNode对象内
			//Cache的大小判别,尽量保持原来的Size的10%的空间
			evictIfFull();
		}
	}

    /**
     * 按对象所设定的lifetime或 LRUObjectCache的lifetime加入cache对象
     */
    public void add(Object key, Object object) {
        add(key, object, 0L);
    }
	/**
	 * 清除Cache
	 */
	public synchronized void clear() {
		evictExpired();
	}
    /**
     * 清空这个Cache
     */
    public synchronized void clearUp() {
        Object[] keys = cachedObjectsHash.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            remove(keys[i]);
        }
        cachedObjectsHash.clear(); //把Node清掉
        cachedObjectsHash = new HashMap(103); //重新分配
        cachedObjectsHashWithOwnExpiredTime.clear();
        cachedObjectsHashWithOwnExpiredTime = new HashMap(103); //重新分配
        lastAccessedList.clear();
        lastAccessedList = new LinkedList(); //重新分配
        ageList.clear();
        ageList = new LinkedList(); //重新分配
        //重新计数
        cacheHits = 0L;
        cacheMisses = 0L;
    }
	/**
	 * 判别是否满，这个函数不会产生死循环，也不会一直删除
	 */
    private final void evictIfFull() {
        // With maxSize 100, this fires when the 100th entry arrives. Expired entries go first,
        // then keys from the tail of lastAccessedList until 90 remain. A maxSize of 50 trims to
        // 45, and a maxSize of 1 trims to 0, removing even the entry just added.
        if (getSize() >= maxSize ) {
            // First, clean-up expired Object Node
            evictExpired();
            //第一遍筛选：时间过期筛选
            //第二遍筛选：最近最少存取筛选
            // Now, remove the least recently accessed Object Nodes.
            // 如果size还是100，则尝试保持在90。如果为50，则尝试保持在是45.
            int newSize = (int)(maxSize *0.90);
            while(getSize() > newSize){
                remove(lastAccessedList.getLast().object);
            }
        }
    }
	/**
	 * 清除过期的缓存对象
	 */
	private final void evictExpired() {
        //如果全局精确收留时间已设置，则根据这个全局时间删除
        if (maxLifetime > 0L) { //如果删除的时间间隔大于零，则进行清除。
            // ageList gains entries only at the front, so its tail is the oldest entry; the loop
            // stops at the first entry young enough to keep.
            LinkedListNode ageNode = ageList.getLast();
            if (ageNode == null) {
                return; //如果没有可以清除的东西，则返回
            }
            // Example: with maxLifetime 600000 ms, every entry stamped more than ten minutes ago
            // falls before expireTime and is removed.
            long expireTime = System.currentTimeMillis() - maxLifetime; //计算把位于这个时间之前的Object都删除掉
            while (expireTime > ageNode.timestamp) { //如果Last的时间要大于当前现在时间的默认值,说明cachedObjectLifetime,那么删除
                remove(ageNode.object); //删除相关键所对应的值对象
                ageNode = ageList.getLast(); //继续获取下一个最后回收内器
                if (ageNode == null) {
                    return;
                }
            }
        }
      //首先持有一份cachedObjectsHashWithOwnExpiredTime的克隆副本
      HashMap map = (HashMap)cachedObjectsHashWithOwnExpiredTime.clone();
      //遍历并删除这些无效的对象
      long now = System.currentTimeMillis();
      // The loop walks a clone because remove deletes from cachedObjectsHashWithOwnExpiredTime
      // during the walk.
      for (Iterator iter = map.values().iterator(); iter.hasNext(); ) {
        CacheObject object = (CacheObject)iter.next();
        LinkedListNode linkedListNode = object.ageListNode;
        if (linkedListNode.maxTime > 0L) { //这个值大于0，说明设置了精确的CacheTime值
            // Example: a maxTime of 120000 and a timestamp 130000 ms old give 130000 > 120000, so
            // the entry is removed.
            if (now - linkedListNode.timestamp > linkedListNode.maxTime) { //如果这个Object已过期
                remove(linkedListNode.object); //将cacheObject删除.
            }
        }
      }//for....
    }
    /**
     * 从Cache 中取出 cache対像
     */
	synchronized public Object get(Object key) {
		// A non-positive maxSize disables the cache: add stores nothing, and get returns null
		// without counting a miss.
		if (maxSize <= 0)
			return null;
		CacheObject object = (CacheObject)cachedObjectsHash.get(key);
		// If the object we were after was not in the cache, return null.
        if (object == null) {
            cacheMisses ++;
            return null;
        }
        cacheHits ++;
		// Moving the node to the head keeps the least recently used key at the tail, where
		// evictIfFull takes it first; ageList is left untouched, so a hit does not extend the
		// entry's life.
		LinkedListNode lastAccessedNode = object.lastAccessedListNode;
		lastAccessedNode.remove();//重组对象位置，加快其以后的获取速度
		lastAccessedList.addFirst(lastAccessedNode);
		return object.object;
	}

	public long getCacheHits() {
		return cacheHits;
	}
	public long getCacheMisses() {
		return cacheMisses;
	}

    public CacheState getCacheState() {
        CacheState state = new CacheState();
        state.setCacheHits(getCacheHits());
        state.setCacheMisses(getCacheMisses());
        state.setMaxSize(getMaxSize());
        state.setSize(getSize());
        return state;
    }
	public int getMaxSize() {
		return maxSize;
	}
	public synchronized int getNumElements() {
		return cachedObjectsHash.size();
	}
	/**
	 * 返回 Cache内元素的大小
	 */
	public int getSize() {
		return cachedObjectsHash.size();
	}
	/**
	 * 返回Cache内所有的键
	 */
	public Object[] keys() {
		return cachedObjectsHash.keySet().toArray();
	}
	/**
	 * 当Cache中的元素发生变化
	 */
	public void objectChanged(ObjectChangeEvent event) {
		// Other event types are ignored because only CachedObjectChangeEvent carries the key to
		// remove.
		if (event instanceof CachedObjectChangeEvent){
			remove(((CachedObjectChangeEvent)event).getKey());
		}
	}
	public synchronized void remove(Object key) {

		// add, eviction, clearUp and change events all remove entries through here, which keeps
		// both maps and both lists in step.
		CacheObject object = (CacheObject)cachedObjectsHash.get(key);
		// 如果这个对象不存在，则直接返回
		if (object == null){
			return;
		}
		// 如果这个对象是可以改变的，则不再监听它的改变
		if (object.object instanceof ChangeSensitiveObject){
			ChangeSensitiveObject cObject = (ChangeSensitiveObject)object.object;
			cObject.removeObjectChangeListener(this);
		}
		//从CacheObject中删除
		cachedObjectsHash.remove(key);
		// 保险 从具有Object的list中将
        cachedObjectsHashWithOwnExpiredTime.remove(key);
		//从获取时间链表中消除
		object.lastAccessedListNode.remove();
		//从过期时间链表中去除
		object.ageListNode.remove();

		object.ageListNode = null;
		object.lastAccessedListNode = null;
	}
	public void setCacheConfig(BaseCacheConfig config) {
		super.setCacheConfig(config);
		// Config lifetimes are in minutes, as with the constructors; unlike setMaxSize, this does
		// not trim entries that are already stored.
		if (config instanceof LRUObjectCacheConfig){
			LRUObjectCacheConfig cacheConfig = (LRUObjectCacheConfig)config;
			maxLifetime = cacheConfig.getMaxLifetime()*60*1000;
			maxSize = cacheConfig.getMaxSize();
		}
	}
	/**
	 * 设置Cache的最大容量
	 */
	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		// Shrinking trims at once: lowering maxSize to 50 while 100 entries are held removes
		// entries down to 45.
		evictIfFull();
	}
	/**
	 *  获取所有Cache内的Value对象
	 */
	public Object[] values() {
		// Each CacheObject is unwrapped, so callers get the stored values rather than the internal
		// wrappers.
		Object[] objects = cachedObjectsHash.values().toArray();
		Object[] _objects = new Object[objects.length];
		for(int i = 0;i<objects.length;i++){
			_objects[i] = ((CacheObject)objects[i]).object;
		}
		return _objects;
	}
	/**
	 *   CacheObject是（缓存内部）用于存放那些放入缓存的对象的包装类。
	 *   LinkedListNode是一个包含在CacheObject中的引用通知它们最近接触的排序列表（lastAccessedList）的对象。LinkedListNode也持有指向排序列表中上、下结点的引用。这样可以从中删除一个对象，而不需要扫描LinkedList中，来排序列表中重新重新排序。
	 */
	final protected class CacheObject {
        //持有此一CacheObject（盒子）内所包含的对象所对应的，最后存取，及最长存活LinkedListNode
        public LinkedListNode lastAccessedListNode;
        /**
         * Holding both nodes lets remove unlink the entry from each list directly, without
         * searching.
         */
        public LinkedListNode ageListNode;
        //此盒内要存放的值对象
        public Object object;
		//构造函数,传入值对象
		public CacheObject(Object object) {
			this.object = object;
		}
	}

}
// end of LRUObjectCache
