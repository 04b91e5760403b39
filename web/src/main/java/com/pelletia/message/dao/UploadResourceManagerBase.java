/*
 * Implements both object listings of UploadResourceManager on top of the id listings and get. Each
 * id iterator is wrapped in a LazyLoadIterator whose callback calls this object's get. A subclass
 * only supplies ids and single lookups, and a caching subclass's cache serves each lookup.
 */
package com.pelletia.message.dao;

import com.pelletia.exception.DataAccessException;
import com.pelletia.exception.ObjectNotExistException;
import com.pelletia.util.LazyLoadIterator;
import com.pelletia.util.ObjectFetch;
import com.pelletia.util.page.PageCondition;
import com.pelletia.util.page.PageResult;

import java.util.Iterator;

public abstract class UploadResourceManagerBase implements
        UploadResourceManager {
    public final Iterator getUploadResources(String directoryId, String type)
            throws DataAccessException {
        Iterator ids = this.getUploadResourceIds(directoryId, type);
        return new LazyLoadIterator(ids, new ObjectFetch() {
            public Object fetch(Object param) {
                try {
                    // Lookup failures are rethrown as RuntimeException because fetch declares no
                    // checked exceptions.
                    return UploadResourceManagerBase.this.get((String) param);
                } catch (ObjectNotExistException onee) {
                    throw new RuntimeException(onee);
                } catch (DataAccessException dae) {
                    throw new RuntimeException(dae);
                }
            }
        });

    }

    /**
     * 分页
     */
    public final PageResult getUploadResources(String directoryId,
                                               String type,
                                               PageCondition pageCondition,
                                               boolean isDesc) throws DataAccessException {
        PageResult pageResult = this.getUploadResourceIds(directoryId, type,
                pageCondition, isDesc);
        Iterator it = pageResult.getPageIterator();
        LazyLoadIterator lazyIt = new LazyLoadIterator(it, new ObjectFetch() {
            public Object fetch(Object param) {
                try {
                    return UploadResourceManagerBase.this.get((String) param);
                } catch (ObjectNotExistException onee) {
                    throw new RuntimeException(onee);
                } catch (DataAccessException dae) {
                    throw new RuntimeException(dae);
                }
            }
        });
        // The same PageResult is returned with only its page iterator swapped from ids to lazily
        // fetched resources. Its other paging data stays as the id query set it.
        pageResult.setPageIterator(lazyIt);
        return pageResult;
        
    }
}
