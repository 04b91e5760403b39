/*
 * Producer thread, started by its constructor, that reads the directory's messages and queues each
 * one on the shared context for the index workers.
 */
package com.pelletia.message.search;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;

import java.util.Iterator;

/**
 * 文章提取线程
 */
public class MessageFetchWorker implements Runnable{
    private Directory directory = null;
    private IndexWorkerContext context = null;
    /**
     * Forwarded to Directory.getMessages as its first argument.
     */
    private boolean fullRebuild = false;
    
    
    
    public MessageFetchWorker(IndexWorkerContext context,Directory directory,boolean fullRebuild) {
        super();
        this.directory = null;
        this.fullRebuild = false;
        this.context = context;
        this.directory = directory;
        this.fullRebuild = fullRebuild;
        
        new Thread(this).start();
    }
    public void run() {
        try {
            // A MessageException ends fetching early; messages already queued are still indexed.
            Iterator iter = this.directory.getMessages(this.fullRebuild, null);
            while (iter.hasNext()) {
                context.addToIndex(iter.next());
            }
        }
        catch (MessageException e) {
            e.printStackTrace();
        }
        finally {
            try {
                BaseResourceContainer.releaseAllResource();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Runs in finally after resources are released, so workers waiting on an empty queue
            // get null and stop even after a fetch failure.
            context.complete();
        }
        
    }
}
