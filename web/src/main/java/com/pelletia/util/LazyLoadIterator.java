/*
 * An Iterator that turns each key from another iterator into an object through an ObjectFetch at
 * the moment next is called, so objects are loaded one at a time and nothing is cached.
 */
package com.pelletia.util;

import com.pelletia.exception.ExceptionUtil;

import java.util.Iterator;

public class LazyLoadIterator implements Iterator
{
    private Iterator keyIterator;

    private ObjectFetch objectFetch;

    public LazyLoadIterator(Iterator keys, ObjectFetch objectFetch)
    {
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(keys, "keys");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(objectFetch, "objectFecth");
        this.keyIterator = keys;
        this.objectFetch = objectFetch;
    }

    public boolean hasNext()
    {
        return keyIterator.hasNext();
    }

    public Object next()
    {
        // Every call fetches afresh, even for a key seen before.
        return objectFetch.fetch(keyIterator.next());
    }

    public void remove()
    {
        // Delegates to the key iterator, so removal works only if that iterator supports it.
        keyIterator.remove();
    }

}
