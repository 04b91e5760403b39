/*
 * Serializable holder of a single list, which stays null until setValues is called.
 */
package com.pelletia.commons.templet.test;

import java.io.Serializable;
import java.util.List;

public class TestValueContainer implements Serializable {
	List values = null;

	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}
}
