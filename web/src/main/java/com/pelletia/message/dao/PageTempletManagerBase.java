/*
 * Gives page template managers a getList built from two methods they implement. It reads the ids
 * from getListIds and wraps them in a LazyLoadIterator whose callback resolves each id through
 * get.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

public abstract class PageTempletManagerBase implements PageTempletManager
{
    public final Iterator getList(String type) throws DataAccessException
    {
        Iterator it = this.getListIds(type);
        return new LazyLoadIterator(it, new ObjectFetch()
        {
            public Object fetch(Object param)
            {
                try
                {
                    return PageTempletManagerBase.this.get((String)param);
                }
                catch(ObjectNotExistException e)
                {
                    // fetch declares no checked exceptions, so lookup failures reach whoever walks
                    // the iterator wrapped in RuntimeException.
                    throw new RuntimeException(e);
                }
                catch(DataAccessException e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
