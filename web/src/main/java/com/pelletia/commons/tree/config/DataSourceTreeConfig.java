/*
 * Adds a data source name to the base tree settings.
 */
package com.pelletia.commons.tree.config;

public class DataSourceTreeConfig extends BaseTreeConfig{
	private String dataSource="";
	
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
}
