/*
 * Write operations on one search index: an existence check, adding and removing an entry, flushing
 * pending changes, and releasing the index.
 */
package com.pelletia.message.search;

/**
 * 索引<p>
 *
 */
public interface Indexer {
    public boolean indexExist() throws SearchException;
    public void index(Searchable searchable) throws SearchException ;
    public void unIndex(Searchable searchable) throws SearchException;
    public void flush() throws SearchException;
    
    public void realese() throws SearchException;
}
