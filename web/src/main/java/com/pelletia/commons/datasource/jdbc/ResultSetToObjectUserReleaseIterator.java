/*
 * Walks a JDBC result set row by row, turning each row into an object through an ObjectBuilder,
 * and closes the result set and statement once the caller releases it. The constructor calls
 * register(this) on its JDBCDataSource, and release calls unregister(this). hasNext advances the
 * cursor itself and records that in a flag, so the next call to next builds from that row instead
 * of advancing again. If the iterator was never released, finalization releases it.
 */
package com.pelletia.commons.datasource.jdbc;

import com.pelletia.commons.datasource.ObjectBuilder;
import com.pelletia.commons.datasource.UserReleaseIterator;
import com.pelletia.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

class ResultSetToObjectUserReleaseIterator implements UserReleaseIterator {

	private ResultSet resultSet = null;

	private ObjectBuilder builder = null;

	private JDBCDataSource dataSource = null;

	private Statement statement = null;

	private boolean released = false;

	private boolean peeked = false; // the result set has already been advanced to the next row

	ResultSetToObjectUserReleaseIterator(JDBCDataSource dataSource,
			Statement statement, ResultSet resultSet, ObjectBuilder builder) {
		// The statement is not checked here and may be null; release guards against that.
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(dataSource,
				"jdbcDataSource");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(builder,
				"objectBuilder");
		ExceptionUtil.throwIllegalArgumentExceptionWhenNull(resultSet,
				"resultSet");
		this.dataSource = dataSource;
		this.dataSource.register(this);
		this.builder = builder;
		this.statement = statement;
		this.resultSet = resultSet;
	}

	protected void finalize() throws Throwable {
		if (!this.released) {
			this.release();
		}
	}

	public boolean hasNext() {
		try {
			if (this.peeked) {
				return true;
			} else {
				// A second hasNext before next returns early through the flag, so no row is
				// skipped.
				boolean hasRow = resultSet.next();
				this.peeked = hasRow;
				return hasRow;
			}
		} catch (SQLException e) {
			// Iterator methods cannot declare SQLException, so it is rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	public Object next() {
		try {
			if (!this.peeked) {
				if (this.resultSet.next()) {
					this.peeked = false;
					return this.builder.build(this.resultSet);
				} else {
					throw new NoSuchElementException();
				}
			} else {
				this.peeked = false;
				return this.builder.build(this.resultSet);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Error e) {
			throw e;
		} catch (Throwable e) {
			throw new IllegalStateException(e);
		}
	}

	public void remove() {
		// not supported
	}

	public void release() {
		if (this.resultSet != null) {
			try {
				this.resultSet.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (this.statement != null) {
			try {
				this.statement.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		this.dataSource.unregister(this);
		// With the fields nulled, a later release skips both close calls.
		this.resultSet = null;
		this.statement = null;
		this.released = true;
	}

}
