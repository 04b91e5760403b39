/*
 * Tree settings that add two SQL strings to the data source settings.
 */
package com.pelletia.commons.tree.config;

public class SQLTreeConfig extends DataSourceTreeConfig{
	public SQLTreeConfig(){
	    // Every new instance starts with this manager class name, and a later setManagerClass call
	    // replaces it.
	    setManagerClass("com.pelletia.commons.tree.base.SQLTreeManager");	
	}
	
	private String sqlStr;
	private String rootSqlStr;
	
	public String getRootSqlStr() {
		return rootSqlStr;
	}
	public String getSqlStr() {
		return sqlStr;
	}
	public void setRootSqlStr(String rootSqlStr) {
		this.rootSqlStr = rootSqlStr;
	}
	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
}
