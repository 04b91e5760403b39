/*
 * Hands out JDBC connections from the data source named in RBACConfig. Group and user access may
 * use a separately named data source, falling back to the main one when that name is null or
 * blank.
 */
package com.pelletia.rbac.dao.jdbc;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.rbac.config.RBACConfig;

import java.sql.Connection;

public class JDBCConnectionManager {
    private JDBCConnectionManager() {
    }

    static Connection getConnection() throws DataAccessException {
		Connection connection = JDBCDataSource.getJDBCDataSource(
				RBACConfig.getRBACConfig().getDataSource()).getConnection();
		return connection;
    }

    static Connection getGroupUserConnection() throws DataAccessException {
		String datasourceName = RBACConfig.getRBACConfig()
				.getGroupUserDataSource();
		if (datasourceName == null || "".equals(datasourceName.trim())) {
			return getConnection();
		}
		return JDBCDataSource.getJDBCDataSource(datasourceName)
				.getConnection();
    }
}
