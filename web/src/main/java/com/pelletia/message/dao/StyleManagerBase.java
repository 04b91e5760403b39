/*
 * Supplies getStyles as a LazyLoadIterator over getStyleIds, with each id turned into a Style by
 * this object's own get. A caching subclass therefore serves the listing from its cache, and
 * subclasses only implement the id listing and single lookup.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;

import java.util.Iterator;

public abstract class StyleManagerBase implements StyleManager
{
    public final Iterator getStyles() throws DataAccessException
    {
        Iterator styleIds = getStyleIds();

        Iterator styleIterator = new LazyLoadIterator(styleIds,
                new ObjectFetch()
                {
                    public Object fetch(Object param)
                    {
                        try
                        {
                            // fetch has no checked exceptions here, so lookup failures surface as
                            // RuntimeException during iteration.
                            return StyleManagerBase.this.get((String)param);
                        }
                        catch(ObjectNotExistException e)
                        {
                            throw new RuntimeException(e);
                        }
                        catch(DataAccessException e)
                        {
                            throw new RuntimeException(e);
                        }
                    }
                });
        return styleIterator;
    }
}
