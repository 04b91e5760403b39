package com.pelletia.eform.service.controls;

/**
 * The ADO adapter of a data object: the table name, the data source name and the command text.
 */
public class AdoAdapter {
	private String name = null;
	private String dataSource = null;
	private String commandText = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getCommandText() {
		return commandText;
	}

	public void setCommandText(String commandText) {
		this.commandText = commandText;
	}

}
