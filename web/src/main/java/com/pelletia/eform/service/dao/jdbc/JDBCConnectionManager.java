/*
 * Looks up the JDBC data source named in the service form configuration and gives the DAO classes
 * in this package either a connection from it or the data source itself. Both methods are
 * package-private and read the name again on every call.
 */
package com.pelletia.eform.service.dao.jdbc;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.eform.service.config.ServiceFormConfig;
import com.pelletia.exception.DataAccessException;

import java.sql.Connection;

public class JDBCConnectionManager {

	static Connection getConnection() throws DataAccessException {
		String dataSource = ServiceFormConfig.getServiceFormConfig().getDataSource();
		return JDBCDataSource.getJDBCDataSource(dataSource).getConnection();
		
	}
	
	static JDBCDataSource getDataSource() {
		String dataSource = ServiceFormConfig.getServiceFormConfig().getDataSource();
		return JDBCDataSource.getJDBCDataSource(dataSource);
	}
	
}
