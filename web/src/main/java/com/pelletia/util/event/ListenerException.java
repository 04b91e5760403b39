/*
 * Failure raised by listener callbacks, built either from a nested cause or from a message.
 */
package com.pelletia.util.event;

import com.pelletia.exception.XException;

public class ListenerException extends XException {

	public ListenerException(Throwable nestedThrowable) {
		super(nestedThrowable);
	}

	public ListenerException(String message) {
		super(message);
	}
}
