/*
 * Abstract factory that pairs an Indexer with a Searcher for one search configuration; the static
 * method returns the Lucene-backed implementation for every config.
 */
package com.pelletia.message.search;

import com.pelletia.message.search.config.SearchConfig;
import com.pelletia.message.search.lucene.LuceneSearchFactory;

public abstract class AbstractSearchFactory {
    public abstract Indexer getIndexer() ;
    public static final AbstractSearchFactory getSearchFactory(SearchConfig config){
        return new LuceneSearchFactory(config);
    }
    public abstract Searcher getSearcher() ;

}
