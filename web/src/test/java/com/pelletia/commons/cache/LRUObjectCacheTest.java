package com.pelletia.commons.cache;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.rbac.Group;
import com.pelletia.rbac.base.BaseGroup;
import com.pelletia.util.event.ChangeSensitiveObject;
import com.pelletia.util.event.ObjectChangeListener;

import junit.framework.TestCase;

/**
 * LRU caches: the group cache of the program's settings, then eviction by size, expiry and change events.
 */
public class LRUObjectCacheTest extends TestCase {

	protected void tearDown() throws Exception {
		BaseResourceContainer.releaseAllResource();
	}

	/** A group read twice is the cached one; changing it drops it from the cache. */
	public void testGroupCache() throws Exception {
		Group root = BaseGroup.getGroup("000000000000");
		assertSame(root, BaseGroup.getGroup("000000000000"));
		root.setBriefName("changed, not saved");
		Group reloaded = BaseGroup.getGroup("000000000000");
		assertNotSame(root, reloaded);
		assertEquals("root", reloaded.getBriefName());
	}

	/** At maxSize the cache shrinks to 90%, dropping the least recently read entries. */
	public void testSizeEviction() throws Exception {
		LRUObjectCacheConfig config = new LRUObjectCacheConfig();
		config.setMaxSize(10);
		ObjectCache cache = CacheManager.getCacheManager().createObjectCache(config);
		for (int i = 0; i < 9; i++) {
			cache.add("k" + i, "v" + i);
		}
		cache.get("k0");
		cache.add("k9", "v9");
		assertEquals(9, cache.getCacheState().getSize());
		assertEquals("v0", cache.get("k0"));
		assertNull(cache.get("k1"));
	}

	/** Lifetimes are minutes: the cache-wide one, and an entry's own one given to add. */
	public void testExpiry() {
		LRUObjectCache cache = new LRUObjectCache(100, 5);
		cache.add("old", "o");
		cache.ageList.getFirst().timestamp -= 6 * 60000;
		cache.add("own", "w", 1);
		cache.ageList.getFirst().timestamp -= 2 * 60000;
		cache.add("young", "y");
		cache.clear();
		assertNull(cache.get("old"));
		assertNull(cache.get("own"));
		assertEquals("y", cache.get("young"));
	}

	/** A CachedObjectChangeEvent removes the entry, and the cache stops listening to the removed object. */
	public void testChangeEvent() {
		final ObjectChangeListener[] listener = new ObjectChangeListener[1];
		ChangeSensitiveObject object = new ChangeSensitiveObject() {
			public void addObjectChangeListener(ObjectChangeListener l) {
				listener[0] = l;
			}

			public void removeObjectChangeListener(ObjectChangeListener l) {
				listener[0] = null;
			}
		};
		LRUObjectCache cache = new LRUObjectCache();
		cache.add("a", object);
		cache.add("b", "other");
		listener[0].objectChanged(new CachedObjectChangeEvent("a", object));
		assertNull(cache.get("a"));
		assertEquals("other", cache.get("b"));
		assertNull(listener[0]);
	}
}
