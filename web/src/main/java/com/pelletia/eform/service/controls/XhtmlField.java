package com.pelletia.eform.service.controls;

/**
 * One field of a form: its id (the XML node's id path), its value, the id it has in the view (the id unless set) and the indexes of its repeating ancestors.
 */
public class XhtmlField {
	private String id = null;
	private String value = null;
	private String viewId = null;
	private int[] idIndexs = null;

	public XhtmlField(String id, String value) {
		this.id = id;
		this.value = value;
		this.viewId = id;
	}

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

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public int[] getIdIndexs() {
		return idIndexs;
	}

	public void setIdIndexs(int[] idIndexs) {
		this.idIndexs = idIndexs;
	}

}
