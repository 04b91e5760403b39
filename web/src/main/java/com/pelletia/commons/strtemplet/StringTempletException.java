/*
 * Single exception type for template format errors, unknown functions and failed value lookups.
 */
package com.pelletia.commons.strtemplet;

import com.pelletia.exception.XException;

/**
 * StringTemplet 异常
 */
public class StringTempletException extends XException {

	public StringTempletException(Throwable e) {
		super(e);
	}

	public StringTempletException(String msg) {
		super(msg);
	}
}
