/*
 * Base for data sources that take part in the global transaction. Public begin, commit and
 * rollback are guarded by a transactionBegun flag, so repeated calls in the same state are no-ops,
 * and each forwards to an abstract do* hook. Subclasses call initTransaction to register with the
 * container's TransactionManager and to join a global transaction that is already open.
 * Self-managed sources skip registration and are driven only by direct calls.
 */
package com.pelletia.commons.datasource;

import com.pelletia.commons.datasource.config.DataSourceConfig;
import com.pelletia.exception.DataAccessException;

public abstract class TransactionDataSource extends ContainerManageDataSource {

    private boolean transactionBegun = false;

    private boolean selfManageTransaction = false;

    protected TransactionDataSource(DataSourceConfig config) {
        super(config);
    }

    public final void beginTransaction() throws DataAccessException {
        if (transactionBegun) {
            return;
        }
        // The flag is set before the hook runs, so a hook that throws still leaves the source
        // marked as begun.
        transactionBegun  = true;
        doBeginTransaction();
    }

    public final void commitTransaction() throws DataAccessException {
        if (!transactionBegun) {
            return;
        }
        // Cleared before the hook, so if doCommitTransaction throws, a later rollbackTransaction
        // returns without calling doRollbackTransaction.
        transactionBegun = false;
        doCommitTransaction();
    }

    protected abstract void doBeginTransaction() throws DataAccessException;

    protected abstract void doCommitTransaction() throws DataAccessException;

    protected abstract void doRollbackTransaction() throws DataAccessException;

    /**
     * The self-manage flag is read here, so a subclass must call setSelfManageTransaction before
     * initTransaction for it to take effect.
     */
    protected final void initTransaction() throws DataAccessException {
        if (isSelfManageTransaction()) {
            return;
        }
        TransactionManager.getTransactionManager().addTransaction(this);
        if (TransactionManager.isBeginTransaction()) {
            beginTransaction();
        }
    }

    public boolean isBeginTransaction() {
        return transactionBegun;
    }

    /**
     * @return Returns the selfManageTransaction.
     */
    public boolean isSelfManageTransaction() {
        return selfManageTransaction;
    }

    public final void rollbackTransaction() throws DataAccessException {
        if (!transactionBegun) {
            return;
        }
        transactionBegun = false;
        doRollbackTransaction();

    }

    /**
     * Marks the source begun without calling doBeginTransaction, for a subclass whose transaction
     * is already started; later commit or rollback will then call the hooks.
     */
    protected final void setHasBegunTransaction() {
        transactionBegun = true;
    }

    /**
     * @param selfManageTransaction
     *            The selfManageTransaction to set.
     */
    protected void setSelfManageTransaction(boolean selfManageTransaction) {
        this.selfManageTransaction = selfManageTransaction;
    }

}
