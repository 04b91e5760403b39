/*
 * Settings for one JDBC source: type selects a direct driver connection (JDBC_DIRECTLY) or a JNDI
 * lookup (JDBC_DATASOURCE, the default). Driver, url, user and password serve the direct case, and
 * dataSource holds the JNDI name. All string settings start as "" rather than null.
 */
package com.pelletia.commons.datasource.jdbc;

import com.pelletia.commons.datasource.config.DataSourceConfig;

public class JDBCDataSourceConfig extends DataSourceConfig {
	public static final String JDBC_DATASOURCE = "jdbc/datasource";
	public static final String JDBC_DIRECTLY = "jdbc/directly";
	private String type = JDBC_DATASOURCE;
	private String driver;
	private String url;
	private String user;
	private String password;
	private String dataSource;
	/**
	 * JDBCDataSource reads this once, in its constructor, so setting it later does not change an
	 * existing instance.
	 */
	private boolean selfManageTransaction = false;

	public JDBCDataSourceConfig() {
		super();
		driver = "";
		url = "";
		user = "";
		password = "";
		dataSource = "";
	}

	public String getDataSource() {
		return dataSource;
	}

	public String getDriver() {
		return driver;
	}

	public String getPassword() {
		return password;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public boolean isSelfManageTransaction() {
		return selfManageTransaction;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSelfManageTransaction(boolean selfManageTransaction) {
		this.selfManageTransaction = selfManageTransaction;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
