/*
 * Callbacks for the three transaction events: begin, commit and rollback.
 */
package com.pelletia.commons.datasource;

public interface TransactionListener {

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();
}
