/*
 * Hands the attachment managers in this package their connection and data source, looking up the
 * JDBCDataSource from MessageConfig's getDataSource() value on every call. Both methods are static
 * and package-private, and the private constructor prevents instances.
 */
package com.pelletia.message.dao.jdbc;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.message.config.MessageConfig;

import java.sql.Connection;

public class JDBCConnectionManager {

    private JDBCConnectionManager() {
    }

    static Connection getConnection() throws DataAccessException {
        return JDBCDataSource.getJDBCDataSource(
                MessageConfig.getMessageConfig().getDataSource()).getConnection();
    }

    static JDBCDataSource getDataSource() throws DataAccessException {

        return JDBCDataSource.getJDBCDataSource(
                MessageConfig.getMessageConfig().getDataSource());
    }
}
