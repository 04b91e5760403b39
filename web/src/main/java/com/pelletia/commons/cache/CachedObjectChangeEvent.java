/*
 * Change event that carries the cache key of the changed object; LRUObjectCache.objectChanged
 * removes an entry only for this event type.
 */
package com.pelletia.commons.cache;

import com.pelletia.util.event.ObjectChangeEvent;

/**
 * 可供ChangeSensitive事件时使用
 */

public class CachedObjectChangeEvent extends ObjectChangeEvent {
	/**
	 * 派生类中的事件信息
	 */
	private Object key = null;
	public CachedObjectChangeEvent(Object key,Object source) {
		super(source);
		this.key = key;
	}
	public Object getKey() {
		return key;
	}
}
// end of CachedObjectChangeEvent
