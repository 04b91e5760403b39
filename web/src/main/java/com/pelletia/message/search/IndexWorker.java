/*
 * Worker thread that takes messages from a shared IndexWorkerContext and rewrites them into up to
 * three indexes: the general search index, an inner index and an outer index. The constructor
 * picks the indexes from the issType code, registers with the context and starts its own thread.
 * run opens each chosen indexer and, for every message, removes the old entry where that index
 * already existed and adds the new one, flushing every indexFlushCount messages. On exit it
 * flushes, releases and deregisters so the manager's wait loop can finish.
 */
package com.pelletia.message.search;

import com.pelletia.exception.ExceptionUtil;
import com.pelletia.message.Message;
import com.pelletia.message.config.MessageConfig;

/**
 * 索引线程
 * 
 */
public class IndexWorker implements Runnable {
    //需要创建的索引
    private boolean indexInner,indexOuter,indexSearch;
    //内部索引是否存在
    private boolean innerIndexExists;
    //外部索引是否存在
    private boolean outerIndexExists;
    //搜索索引是否存在
    private boolean searchIndexExists;
    
    

    /**
     * The same context is passed to every worker and to the fetch thread, so the queue and
     * counters are shared between them.
     */
    private IndexWorkerContext context = null;
    
    /**
     * Messages taken from the queue by this worker; it sets when periodic flushes happen.
     */
    private int processed;
    
    /**
     * Each stays null unless its index was selected, and the flush and release code checks for
     * that.
     */
    private Indexer searchIndexer,innerIndexer,outerIndexer;
    
    public IndexWorker(IndexWorkerContext context, String issType) {
        processed=0;
        searchIndexer=null;
        outerIndexer=null;
        innerIndexer=null;
        innerIndexExists=false;
        outerIndexExists=false;
        searchIndexExists=false;
        indexOuter=false;
        indexInner=false;
        indexSearch=false;
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(context,
                "indexWorkerContext");
        ExceptionUtil.throwIllegalArgumentExceptionWhenNull(issType, 
                "issType");
        this.context = context;
        // issType "2" selects all three indexes, "1" only outer and "0" only inner; any other
        // value selects none, so the worker just drains the queue and counts.
        indexSearch=issType.equals("2");        
        indexOuter=issType.equals("1")||issType.equals("2");
        indexInner=issType.equals("0")||issType.equals("2");
        // Counted before the thread starts, so the manager's getThreadCount loop cannot see zero
        // before this worker has run.
        this.context.incThreadCount();
        new Thread(this).start();
    }
    /**
     * Flushes each open indexer in its own try, so a failure is printed and the remaining indexers
     * are still flushed.
     */
    private void flushAll(){
        try{
            if(searchIndexer!=null)
                searchIndexer.flush();        
        }
        catch(SearchException se){
            se.printStackTrace();
        }
        try{
            if(outerIndexer!=null)
                outerIndexer.flush();
        }
        catch(SearchException se){
            se.printStackTrace();
        }
        try{
            if(innerIndexer!=null)
                innerIndexer.flush();
        }
        catch(SearchException se){
            se.printStackTrace();
        }

    }
    public void run() {
        try {
        if(indexSearch){
            // Each call builds a new SearchEngine from the configured SearchConfig.
            searchIndexer=SearchEngine.getSearchEngine(MessageConfig.getMessageConfig().getSearch()).getIndexer();
            try{
                // If the existence check throws, the flag stays false and old entries are not
                // removed from this index.
                searchIndexExists=searchIndexer.indexExist();                
            }
            catch(SearchException se){
            }
        }
        if(indexOuter){
            outerIndexer= SearchEngine.getSearchEngine(MessageConfig
                .getMessageConfig().getOuterSearch()).getIndexer();
            try{
                outerIndexExists=outerIndexer.indexExist();                
            }
            catch(SearchException se){
            }
            
        }
        if(indexInner){
            innerIndexer= SearchEngine.getSearchEngine(MessageConfig
                    .getMessageConfig().getInnerSearch()).getIndexer();
            try{
                innerIndexExists=innerIndexer.indexExist();                
            }
            catch(SearchException se){
            }
        }
        // Flush interval in messages; with 100, flushAll runs after the 100th, 200th and later
        // messages.
        int indexFlushCount=MessageConfig.getMessageConfig()
        .getIndexFlushCount();
            while (true) {
                // Blocks until a message is queued; null means the fetcher has completed and the
                // queue is empty, or the wait was interrupted.
                Message toIndex = (Message)context.getToIndex();
                if (toIndex==null)break;
                processed++;
                // Old entries are removed first so a re-indexed message is not stored twice;
                // removal is skipped for an index that did not exist at start.
                if(searchIndexExists) searchIndexer.unIndex(toIndex);
                if(innerIndexExists)innerIndexer.unIndex(toIndex);
                if(outerIndexExists)outerIndexer.unIndex(toIndex);
                if(indexSearch)searchIndexer.index(toIndex);
                // Only messages whose state is "publish" go into the inner and outer indexes,
                // while the search index takes every message.
                if("publish".equals(toIndex.getState())){
                    if(indexInner)innerIndexer.index(toIndex);
                    if(indexOuter)outerIndexer.index(toIndex);
                }                
                // Counted even when the message went into no index; the context wakes the manager
                // on every tenth count.
                context.incIndexCount();
                if((processed%indexFlushCount )==0){
                    flushAll();
                }
            }

        }
        catch(Throwable t){
            // Any failure, including a SearchException from index or unIndex, ends this worker's
            // loop, but the finally block still runs.
            t.printStackTrace();
        }
        finally {
            try{
                // Each indexer is flushed and released in its own try so one failure does not skip
                // the others; release runs even if flush throws.
                if(searchIndexer!=null){
                    try{
                        searchIndexer.flush();
                    }
                    finally{
                        searchIndexer.realese();
                    }
                }
            }
            catch(SearchException se){
                se.printStackTrace();
            }
            try{
                if(outerIndexer!=null){
                    try{
                        outerIndexer.flush();
                    }
                    finally{
                        outerIndexer.realese();
                    }
                }
            }
            catch(SearchException se){
                se.printStackTrace();
            }
            try{
                if(innerIndexer!=null){
                    try{
                        innerIndexer.flush();
                    }
                    finally{
                        innerIndexer.realese();
                    }
                }
            }
            catch(SearchException se){
                se.printStackTrace();
            }            
            // Must come last: the manager loops until the thread count reaches zero, and this call
            // also wakes its wait.
            context.decThreadCount();            
        }
    }

}
