/*
 * Loads the object for a key; LazyLoadIterator calls it once per next.
 */
package com.pelletia.util;

public interface ObjectFetch
{
	public Object fetch(Object key);
}
