package com.pelletia.eform.service.controls;

/**
 * The attributes of a field that a value change sends back to the page: style, readonly and value (null: not sent).
 */
public class FieldAttribute {
	private String id = null;
	private String style = null;
	private String readonly = null;
	private String value = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
