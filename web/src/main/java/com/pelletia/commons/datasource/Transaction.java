/*
 * Handle for the per-container global transaction held by TransactionManager, supporting nesting.
 * A Transaction created while none is open becomes active and begins it. One created inside an
 * open transaction is inactive, so its commit and rollback return at once. Example: a begins and
 * is active, b begins and is inactive, b.commitTransaction does nothing, and a.commitTransaction
 * commits all data sources.
 */
package com.pelletia.commons.datasource;

import com.pelletia.exception.DataAccessException;

public class Transaction {

    // only a Transaction that started the global transaction may end it
    private boolean active = !TransactionManager.isBeginTransaction();

    private Transaction() throws DataAccessException {
        if (active) {
            try {
                TransactionManager.beginTransaction();
            } catch (DataAccessException e) {
                // The exception propagates out of beginTransaction, so the caller never receives
                // this half-built object.
                active = false;
                throw e;
            } catch (RuntimeException e) {
                active = false;
                throw e;
            }
        }
    }

    /**
     * @throws com.pelletia.exception.DataAccessException
     */
    public static Transaction beginTransaction() throws DataAccessException {
        return new Transaction();
    }

    /**
     * @throws com.pelletia.exception.DataAccessException
     */
    public void commitTransaction() throws DataAccessException {
        if (!active) {
            return;
        }
        try {
            TransactionManager.commitTransaction();
        } finally {
            // Cleared even when the commit throws, so a rollbackTransaction on this object
            // afterwards does nothing.
            active = false;
        }
    }

    public boolean isValid() {
        return active;
    }

    /**
     * @throws com.pelletia.exception.DataAccessException
     */
    public void rollbackTransaction() throws DataAccessException {
        if (!active) {
            return;
        }
        try {
            TransactionManager.rollbackTransaction();
        } finally {
            active = false;
        }
    }

}
