/*
 * Reports that a requested record value is empty or could not be found.
 */
package com.pelletia.commons.templet.util;

import com.pelletia.exception.XException;

public class ValueNotExistException extends XException {
	public ValueNotExistException(String info) {
		super(info);
	}
}
