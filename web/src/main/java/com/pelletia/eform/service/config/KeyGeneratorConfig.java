/*
 * Plain holder for key generator settings: a class name, a table name and a key length.
 */
package com.pelletia.eform.service.config;

public class KeyGeneratorConfig{
	private String className;
	private String tablename;
	/**
	 * Stays 0 unless setKeyLength is called, and no range check is applied to it.
	 */
	private int keyLength=0;

	public int getKeyLength() {
		return keyLength;
	}
	
	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}
}
