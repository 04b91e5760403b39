package com.pelletia.eform.client;

import java.util.Map;

/**
 * A built form as the helper hands it to the page: the form's XML, its XHTML, whether the data
 * is valid, whether the build failed and why, and the extend parameters that came with it.
 */
public class Form {
	private String xml = null;
	private String xhtml = null;
	private boolean valid = false;
	private boolean error = false;
	private String message = null;
	private Map extendParams = null;

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getXhtml() {
		return xhtml;
	}

	public void setXhtml(String xhtml) {
		this.xhtml = xhtml;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map getExtendParams() {
		return extendParams;
	}

	public void setExtendParams(Map extendParams) {
		this.extendParams = extendParams;
	}
}
