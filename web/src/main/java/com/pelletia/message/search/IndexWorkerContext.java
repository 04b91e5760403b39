/*
 * State shared by one fetch thread, the index workers and the manager: a first-in, first-out queue
 * of objects to index, guarded by the list's own monitor, and counters guarded by a separate lock
 * object. The fetcher calls addToIndex for each item and then complete; workers call getToIndex
 * until it returns null. The manager calls lockForOutput to sleep until progress is made or a
 * worker exits.
 */
package com.pelletia.message.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 建立搜索索引线程共享信息
 */
public class IndexWorkerContext {
    /**
     * Raw list used both as the queue and as the monitor for its own wait and notify calls.
     */
    private List toIndexList;

    /**
     * Monitor for the counters and for the manager's progress wait.
     */
    private Object lock;

    // 已经建立索引数量
    private volatile int indexCount = 0;

    // 运行索引线程数量
    private volatile int threadCount = 0;

    // 标识索引提取线程是否结束
    private boolean completed;

    public IndexWorkerContext() {
        toIndexList = new ArrayList();
        lock = new Object();
        completed = false;
    }

    public void addToIndex(Object o) {
        synchronized (toIndexList) {
            toIndexList.add(o);
            // Wakes one waiting worker for each added item.
            toIndexList.notify();
        }
    }

    public void complete() {
        // Set before notifyAll so every waiting worker rechecks and returns null once the queue is
        // empty.
        completed = true;
        synchronized (toIndexList) {
            toIndexList.notifyAll();
        }
    }

    public void decThreadCount() {
        synchronized (lock) {
            this.threadCount--;
            lock.notify();
        }
    }

    public boolean emptyToIndex() {
        return toIndexList.size() == 0;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public Object getToIndex() {
        synchronized (toIndexList) {
            // Loops because a woken worker may find the list already emptied by another worker.
            while (toIndexList.size() == 0) {
                try {
                    if (completed)
                        return null;
                    else {
                        toIndexList.wait();
                        continue;
                    }
                }
                catch (InterruptedException ex) {
                    return null;
                }
            }
            // Removes from the head, so items are handed out in fetch order.
            return toIndexList.remove(0);
        }
    }

    public void incIndexCount() {
        synchronized (lock) {
            this.indexCount++;
            // Notifies the manager only at counts 10, 20, 30 and so on, which limits how often
            // progress lines are printed.
            if (indexCount % 10 == 0) {
                lock.notify();
            }
        }
    }

    public void incThreadCount() {
        synchronized (lock) {
            this.threadCount++;
        }
    }

    public void lockForOutput() {
        synchronized (lock) {
            try {
                // a worker that ended before this lock was taken has already notified
                if (threadCount > 0)
                    lock.wait();
            }
            catch (InterruptedException ex) {
            }
        }
    }
}
