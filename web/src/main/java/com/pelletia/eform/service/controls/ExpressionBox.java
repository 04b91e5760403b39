package com.pelletia.eform.service.controls;

/**
 * An expression box of a view: its id and computed value.
 */
public class ExpressionBox {
	private String id = null;
	private String value = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
