/*
 * Rebuilds search indexes for a directory and writes HTML progress lines to a PrintWriter. run
 * allows one rebuild at a time across all instances through a static flag, prepares the index
 * folders chosen by issType, then starts one MessageFetchWorker and the configured number of
 * IndexWorker threads on a shared context. It prints the index count each time the context wakes
 * it, until no workers remain.
 */
package com.pelletia.message.search;

import com.pelletia.message.Directory;
import com.pelletia.message.MessageException;
import com.pelletia.message.base.BaseDirectory;
import com.pelletia.message.config.MessageConfig;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 整理所有的索引
 * 
 */
public class IndexWorkerManager {
    /**
     * Class-wide flag; a second run call while one is active returns at once without writing
     * anything.
     */
    private static boolean running = false;

    private Directory directory = null;

    private PrintWriter writer = null;

    private String issType = null;

    /**
     * Passed to the fetcher as fullRebuild; it also wipes the index folders, but only when the
     * directory is the root.
     */
    private boolean clean = false;

    public IndexWorkerManager(PrintWriter writer, Directory directory,
            String issType, boolean clean) {
        super();
        this.writer = writer;
        this.directory = directory;
        this.issType = issType;
        this.clean = clean;
    }

    /**
     * An existing path is cleared only when clean is set; a missing one is created with mkdir,
     * which does not create parent folders.
     */
    private static void prepareIndexPath(String indexPath, boolean clean)
            throws IOException {
        File file = new File(indexPath);
        if (file.exists()) {
            if (clean) {
                deleteRecursively(file);
            }
        }
        else {
            file.mkdir();
        }
    }

    /**
     * Walks the children depth-first; listFiles can return null, and that case is skipped.
     */
    private static void deleteRecursively(File file) throws IOException {
        if (!file.exists()) return;
        if (file.isDirectory()) {
            File children[] = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    deleteRecursively(children[i]);
                }
            }
        }
        else
            file.delete();
    }

    public synchronized void run() throws SearchException, MessageException,
            IOException {
        // Check and set under the class lock so two managers cannot both get past; the
        // synchronized method on its own guards only one instance.
        synchronized (IndexWorkerManager.class) {
            if (running) {
                return;
            }
            running = true;
        }
        try {
        // An empty issType falls back to the configured value and a null one to "2".
        if ("".equals(issType))
            issType = MessageConfig.getMessageConfig().getIssType();
        else if (issType == null) issType = "2";
        boolean rebuild = false;
        // Only a clean run on the root directory deletes existing index data.
        if (directory.equals(BaseDirectory.getRootDirectory()) && clean) {
            rebuild = true;
        }
        // The folders prepared match the indexes IndexWorker opens for the same code.
        if ("2".equals(issType)) {
            prepareIndexPath(MessageConfig.getMessageConfig().getSearch()
                    .getIndexPath(), rebuild);
            prepareIndexPath(MessageConfig.getMessageConfig().getInnerSearch()
                    .getIndexPath(), rebuild);
            prepareIndexPath(MessageConfig.getMessageConfig().getOuterSearch()
                    .getIndexPath(), rebuild);
        }
        else if ("0".equals(issType)) {
            prepareIndexPath(MessageConfig.getMessageConfig()
                    .getInnerSearch().getIndexPath(), rebuild);
        }
        else if ("1".equals(issType)) {
            prepareIndexPath(MessageConfig.getMessageConfig()
                    .getOuterSearch().getIndexPath(), rebuild);
        }
        writer.println("Start rebuild search index!<br>");
        writer.println("Started "
                + MessageConfig.getMessageConfig().getIndexThreadNumber()
                + " index worker <br>");
        IndexWorkerContext indexWorkerContext = new IndexWorkerContext();

        // The fetcher starts its thread here; its complete call is what lets the workers get null
        // and exit.
        new MessageFetchWorker(indexWorkerContext, directory, clean);
        for (int i = 0; i < MessageConfig.getMessageConfig()
                .getIndexThreadNumber(); i++) {
            new IndexWorker(indexWorkerContext, issType);
        }

        // Each pass waits until a tenth message is indexed or a worker exits, then prints the
        // count; the loop ends once every worker has decremented the thread count.
        while (indexWorkerContext.getThreadCount() > 0) {
            indexWorkerContext.lockForOutput();
            writer.println("Index count=" + indexWorkerContext.getIndexCount()
                    + "<br>");
            writer.flush();
        }
        writer.println("End rebuild search index!<br>");
        writer.flush();
        } finally {
            // Cleared in finally so an exception does not block later rebuilds.
            synchronized (IndexWorkerManager.class) {
                running = false;
            }
        }
    }

}
