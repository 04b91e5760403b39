/*
 * Hands out JDBC connections and their data source, looked up on every call by the data source
 * name held in ParamConfig; only static members exist.
 */
package com.pelletia.parammain.dao.jdbc;

import com.pelletia.commons.datasource.jdbc.JDBCDataSource;
import com.pelletia.exception.DataAccessException;
import com.pelletia.parammain.config.ParamConfig;

import java.sql.Connection;

public class JDBCConnectionManager{

  private JDBCConnectionManager(){}
  /**
   * Package-private, so only the DAOs in this package can reach it.
   */
  static Connection getConnection() throws DataAccessException{ 
  	JDBCDataSource theDs = JDBCDataSource.getJDBCDataSource(ParamConfig.getParamConfig().getDataSource()); 	
  	return theDs.getConnection();    
  }
  static JDBCDataSource getDataSource() throws DataAccessException{
  	return JDBCDataSource.getJDBCDataSource(ParamConfig.getParamConfig().getDataSource());
  }
}
