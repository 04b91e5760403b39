package com.pelletia.commons.datasource;

import com.pelletia.exception.DataAccessException;

import junit.framework.TestCase;

public class TestTransactionManager extends TestCase {

    private int pending = 0;

    public int count2 = 0;

    /*
     * @see TestCase#setUp()
     */
    protected void setUp() throws Exception {
        super.setUp();
    }

    /*
     * @see TestCase#tearDown()
     */
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Starts 100 threads that each save 3 users, then waits until every thread has counted itself
     * in count2.
     */
    public void testBeginTransaction() throws DataAccessException {
        for (int i = 0; i < 100; i++) {
            new TestThread("g19g" + i + "s", 3, this);
            pending++;
        }
        // 10 is Thread.MAX_PRIORITY.
        Thread.currentThread().setPriority(10);
        synchronized (this) {
            while (count2 < pending) {
                try {
                    wait();
                    // A thread that finished before this wait counts in count2 all the same.
                    System.out.println("Release:" + (pending - count2));
                } catch (InterruptedException e) {
                }
            }
        }
    }

}
