/*
 * Test worker that starts its own thread on construction, creates count users under the root group
 * inside one global transaction, and commits or rolls back. In every case it then increments
 * count2 on the shared TestTransactionManager and notifies it, so the waiting test can count
 * finished workers.
 */
package com.pelletia.commons.datasource;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.User;
import com.pelletia.rbac.base.BaseGroup;

class TestThread implements Runnable {

    private int count = 0;

    private Object transactionManager = null;

    private String prefix = "";

    TestThread(String prefix, int count, Object transactionManager) {
        this.prefix = prefix;
        this.count = count;
        this.transactionManager = transactionManager;
        // The thread runs as soon as it starts, possibly before the caller's next statement.
        new Thread(this).start();
    }

    public void run() {
        try {
            TransactionManager.beginTransaction();
            for (int i = 0; i < this.count; i++) {
                // Example: prefix "g19g0s" and i = 0 give arguments "g19g0s0" and "g19g0sL0", and
                // the same "g19g0s0" becomes the password.
                User user = BaseGroup.getRootGroup().createUser(prefix + i, prefix + "L" + i);
                user.setPassword(prefix + i);
                System.err.println(i);
                user.save();
            }
            TransactionManager.commitTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                TransactionManager.rollbackTransaction();
            } catch (DataAccessException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Locks the same object the test waits on, so the count change and notify are seen by
            // its wait loop; the cast requires a TestTransactionManager.
            synchronized (transactionManager) {
                TestTransactionManager manager = (TestTransactionManager) transactionManager;
                manager.count2++;
                System.out.println("notify:" + manager.count2);
                transactionManager.notify();
            }
            // Placed in finally so container resources are released after both commit and
            // rollback.
            BaseResourceContainer.releaseAllResource();
        }
    }

}
