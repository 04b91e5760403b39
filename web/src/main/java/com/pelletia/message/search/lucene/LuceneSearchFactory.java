/*
 * Builds indexers and searchers for the configured index path: each getIndexer call wraps the one
 * shared disk indexer for that path in a new RAM buffer, and each getSearcher call opens a new
 * SearcherImpl.
 */
package com.pelletia.message.search.lucene;

import com.pelletia.message.search.AbstractSearchFactory;
import com.pelletia.message.search.Indexer;
import com.pelletia.message.search.Searcher;
import com.pelletia.message.search.config.SearchConfig;

public class LuceneSearchFactory extends AbstractSearchFactory {


	private SearchConfig config = null;
	
	public LuceneSearchFactory(SearchConfig config){
		this.config = config;		
	}

	public Indexer getIndexer(){
		Indexer indexer = FSIndexerImpl.getIndexer(config.getIndexPath());
		indexer = new BufferIndexerImpl((BaseIndexerImpl)indexer);
		return indexer;
	}
	
	public Searcher getSearcher(){
		return new SearcherImpl(config.getIndexPath());
	}

}
