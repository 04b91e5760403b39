/*
 * Wraps a search factory and creates an Indexer and a Searcher lazily, on first request, keeping
 * each for the life of the engine. getSearchEngine builds a new engine on every call, so callers
 * do not share instances.
 */
package com.pelletia.message.search;

import com.pelletia.message.search.config.SearchConfig;

public class SearchEngine {
    AbstractSearchFactory searchFactory=null;
    private Indexer indexer=null;
    private Searcher searcher=null;

    private SearchEngine(AbstractSearchFactory searchFactory) {
        super();
        this.searchFactory=searchFactory;
    }
    public Indexer getIndexer() {
        if(indexer==null){
            indexer= searchFactory.getIndexer();
        }
        return indexer;
    }
    public static SearchEngine getSearchEngine(SearchConfig config){
        return new SearchEngine(AbstractSearchFactory.getSearchFactory(config));
    }
    public Searcher getSearcher(){
        if(searcher==null){
            searcher= searchFactory.getSearcher();
        }
        return searcher;        
    }
    /**
     * Flushes and then releases the indexer, releasing even if flush throws, and clears it so the
     * next getIndexer asks the factory again; the searcher is left as it is.
     */
    public void realese()throws SearchException{
        if(indexer!=null){
            try{
                indexer.flush();
            }
            finally{
                indexer.realese();
                indexer=null;
            }
        }
    }
}
