/*
 * Coordinates one global transaction per resource container, kept as an attribute of container "".
 * The static begin, commit and rollback set the begun flag, then call the same method on each
 * registered TransactionDataSource in registration order. Sources register through
 * TransactionDataSource.initTransaction, which also begins them if the flag is already set.
 */
package com.pelletia.commons.datasource;

import com.pelletia.commons.datasource.container.BaseResourceContainer;
import com.pelletia.exception.DataAccessException;

import java.util.Vector;

public class TransactionManager {

    private boolean transactionBegun;

    private static final String ATTRIBUTE_NAME = "com.pelletia.datasource.transactionManager";

    /**
     * Vector of registered sources, locked by the fan-out loops; self-managed sources are never
     * added.
     */
    private Vector transactionDataSources = new Vector();

    private TransactionManager() {
        transactionBegun = false;
    }

    /**
     * Duplicates are not checked; a source added twice is called twice, but its own begun flag
     * turns the second call into a no-op.
     */
    void addTransaction(TransactionDataSource ts) {
        if (ts.isSelfManageTransaction()) {
            return;
        }
        transactionDataSources.add(ts);
    }

    public static void beginTransaction() throws DataAccessException {
        TransactionManager manager = getTransactionManager();
        // Set before the fan-out so a source registering afterwards sees an open transaction in
        // initTransaction and begins itself.
        manager.transactionBegun = true;
        if (manager.transactionDataSources.size() > 0) {
            synchronized (manager.transactionDataSources) {
                // Size is re-read on every pass, under the Vector's lock.
                for (int i = 0; i < manager.transactionDataSources.size(); i++) {
                    TransactionDataSource dataSource = (TransactionDataSource) manager.transactionDataSources.get(i);
                    dataSource.beginTransaction();
                }
            }
        }
    }

    public static void commitTransaction() throws DataAccessException {
        TransactionManager manager = getTransactionManager();
        // An exception from one source propagates at once, leaving sources later in the list
        // uncommitted while the flag already reads false.
        manager.transactionBegun = false;
        if (manager.transactionDataSources.size() > 0) {
            synchronized (manager.transactionDataSources) {
                for (int i = 0; i < manager.transactionDataSources.size(); i++) {
                    TransactionDataSource dataSource = (TransactionDataSource) manager.transactionDataSources.get(i);
                    dataSource.commitTransaction();
                }
            }
        }
    }

    // one manager per resource container, stored as a container attribute
    static TransactionManager getTransactionManager() {
        // Creates the manager lazily on first use and stores it, so later calls on the same
        // container share it.
        TransactionManager manager = (TransactionManager) BaseResourceContainer.getResourceContainer("").getAttribute(ATTRIBUTE_NAME);
        if (manager == null) {
            manager = new TransactionManager();
            BaseResourceContainer.getResourceContainer("").setAttribute(ATTRIBUTE_NAME, manager);
        }
        return manager;
    }

    public static boolean isBeginTransaction() {
        return getTransactionManager().transactionBegun;
    }

    /**
     * Drops the source from the fan-out list; Vector.remove removes only its first occurrence.
     */
    void removeTransaction(TransactionDataSource ts) {
        transactionDataSources.remove(ts);
    }

    public static void rollbackTransaction() throws DataAccessException {
        TransactionManager manager = getTransactionManager();
        manager.transactionBegun = false;
        if (manager.transactionDataSources.size() > 0) {
            synchronized (manager.transactionDataSources) {
                for (int i = 0; i < manager.transactionDataSources.size(); i++) {
                    TransactionDataSource dataSource = (TransactionDataSource) manager.transactionDataSources.get(i);
                    // rollback时捕获异常
                    try {
                        dataSource.rollbackTransaction();
                    } catch (DataAccessException ex) {
                    	ex.printStackTrace();
                    }
                }
            }
        }
    }
}
